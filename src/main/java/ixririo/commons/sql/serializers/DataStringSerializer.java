package ixririo.commons.sql.serializers;

/**
 * Turns a field's value into the text stored in its column.
 */
public interface DataStringSerializer {

	String dataToString(Object data);

	boolean requiredQuotes(Object data);

}

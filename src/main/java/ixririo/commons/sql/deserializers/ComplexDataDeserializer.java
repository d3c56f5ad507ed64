package ixririo.commons.sql.deserializers;

/**
 * Turns the text of a column back into a field's value.
 */
public interface ComplexDataDeserializer {

	Object stringToData(String string);

}

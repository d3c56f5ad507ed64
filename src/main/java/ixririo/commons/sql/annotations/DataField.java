package ixririo.commons.sql.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import ixririo.commons.sql.serializers.DataStringSerializer;

/**
 * A stored field: one column named as the field, of the given SQL type. A field with a serializer
 * is stored as its text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DataField {

	String sqlType();

	/** DataStringSerializer itself means none. */
	Class<? extends DataStringSerializer> serializer() default DataStringSerializer.class;

}

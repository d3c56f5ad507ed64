/*
 * Maps query rows to entry objects by reflection and runs plain SQL on one JDBC connection.
 * selectList makes an entry per row through the no-argument constructor and lets the entry's load
 * read the row; selectOne keeps the first of that list. The static helpers are shared: dataFields
 * gathers the @DataField fields up the class chain, opened for reflective access, and
 * deserializeComplexFields uses it with newInstance to set each field whose serializer also
 * implements ComplexDataDeserializer from the column of the field's name. SQLException and
 * reflection failures are rethrown as IllegalStateException.
 */
package ixririo.commons.sql;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import ixririo.commons.sql.annotations.DataField;
import ixririo.commons.sql.deserializers.ComplexDataDeserializer;
import ixririo.plugins.forine.sql.api.databases.players.entry.AbstractPlayerDataEntry;

/**
 * Runs the given SQL on an entry's table; each row read becomes an entry.
 */
public class SQLBoilerplate<T extends AbstractPlayerDataEntry> {

	private final Connection connection;
	private final Class<T> type;

	public SQLBoilerplate(Connection connection, Class<T> type) {
		this.connection = connection;
		this.type = type;
	}

	/** The first row's entry, or null when no row matches. */
	public T selectOne(String sql) {
		List<T> entries = selectList(sql);

		// Every row the query returns is still turned into an entry; only index 0 is kept.
		return entries.isEmpty() ? null : entries.get(0);
	}

	public List<T> selectList(String sql) {
		try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			List<T> entries = new ArrayList<>();

			while (rs.next()) {
				// A class without a no-argument constructor fails here through newInstance with
				// IllegalStateException.
				T entry = type.cast(newInstance(type));
				entry.load(rs);
				entries.add(entry);
			}

			return entries;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public void update(String sql) {
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(sql);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets each field whose serializer reads text back from its column. */
	public static void deserializeComplexFields(Object entry, ResultSet rs) throws SQLException {
		for (Field field : dataFields(entry.getClass())) {
			// The default, DataStringSerializer.class, is an interface that does not extend
			// ComplexDataDeserializer, so fields without a serializer are skipped.
			Class<?> serializer = field.getAnnotation(DataField.class).serializer();

			if (ComplexDataDeserializer.class.isAssignableFrom(serializer)) {
				ComplexDataDeserializer deserializer = (ComplexDataDeserializer) newInstance(serializer);

				try {
					field.set(entry, deserializer.stringToData(rs.getString(field.getName())));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** The @DataField fields of a class and of its superclasses, the superclass's first. */
	public static List<Field> dataFields(Class<?> type) {
		// Recursion stops at Object, whose superclass is null, so the list fills from the top
		// class down: uuid, name and usable come before a subclass's fields.
		List<Field> fields = type.getSuperclass() == null ? new ArrayList<>() : dataFields(type.getSuperclass());

		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(DataField.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}

		return fields;
	}

	public static Object newInstance(Class<?> type) {
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

}

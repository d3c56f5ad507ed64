/*
 * Builds the SQL for one entry class's table from its @DataTable name and the field list of
 * SQLBoilerplate.dataFields. The same list, in the same order, gives the CREATE TABLE columns and
 * the REPLACE column and parameter pairs; reads go through the SQLBoilerplate kept in database.
 */
package ixririo.plugins.forine.sql.api.databases.players;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.StringJoiner;
import java.util.UUID;

import ixririo.commons.sql.SQLBoilerplate;
import ixririo.commons.sql.annotations.DataField;
import ixririo.commons.sql.annotations.DataTable;
import ixririo.commons.sql.serializers.DataStringSerializer;
import ixririo.plugins.forine.sql.api.databases.players.entry.AbstractPlayerDataEntry;

/**
 * The table of one entry class: one column per @DataField, keyed by the player's uuid.
 */
public class PlayerDatabase<T extends AbstractPlayerDataEntry> {

	private final Connection connection;
	private final String table;
	private final List<Field> fields;
	private final SQLBoilerplate<T> database;

	public PlayerDatabase(Connection connection, Class<T> type) {
		this.connection = connection;
		this.table = type.getAnnotation(DataTable.class).name();
		this.fields = SQLBoilerplate.dataFields(type);
		this.database = new SQLBoilerplate<>(connection, type);
	}

	public SQLBoilerplate<T> getDatabase() {
		return database;
	}

	public void createTableIfNotExists() {
		StringJoiner columns = new StringJoiner(", ");

		for (Field field : fields) {
			columns.add("`" + field.getName() + "` " + field.getAnnotation(DataField.class).sqlType());
		}

		// The key clause names `uuid` directly; AbstractPlayerDataEntry declares that field, so it
		// is always among the columns.
		database.update("CREATE TABLE IF NOT EXISTS `" + table + "` (" + columns + ", PRIMARY KEY (`uuid`));");
	}

	/** Inserts the entry's row, or replaces the row of the same uuid. */
	public void savePlayer(T entry) {
		StringJoiner columns = new StringJoiner(", ");
		StringJoiner values = new StringJoiner(", ");

		for (Field field : fields) {
			columns.add("`" + field.getName() + "`");
			values.add("?");
		}

		// Only table and column names come from the class; every value is bound through a ?
		// placeholder, one per field.
		try (PreparedStatement statement = connection.prepareStatement("REPLACE INTO `" + table + "` (" + columns + ") VALUES (" + values + ");")) {
			for (int i = 0; i < fields.size(); i++) {
				Field field = fields.get(i);
				Class<? extends DataStringSerializer> serializer = field.getAnnotation(DataField.class).serializer();
				Object value = field.get(entry);

				// A field with its own serializer is bound as that serializer's text, from a fresh
				// serializer instance per field and save; a UUID is bound as its 36-character
				// string to fit VARCHAR(36); other values go to setObject unchanged.
				if (serializer != DataStringSerializer.class) {
					value = ((DataStringSerializer) SQLBoilerplate.newInstance(serializer)).dataToString(value);
				} else if (value instanceof UUID) {
					value = value.toString();
				}

				// JDBC parameters count from 1, so field i fills placeholder i + 1.
				statement.setObject(i + 1, value);
			}

			statement.executeUpdate();
		} catch (SQLException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

}

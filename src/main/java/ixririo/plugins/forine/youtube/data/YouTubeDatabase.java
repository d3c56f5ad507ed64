/*
 * Static gateway to the youtube table: connect must run first, since every other method uses the
 * fields it sets and throws NullPointerException before then. The Sync methods block the calling
 * thread, and the menu calls loadAllSync from Sched.async.
 */
package ixririo.plugins.forine.youtube.data;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import lombok.NonNull;

import ixririo.plugins.commons.db.SQLConnection;
import ixririo.plugins.forine.sql.api.databases.players.PlayerDatabase;

public class YouTubeDatabase {

	private static SQLConnection connection;
	private static PlayerDatabase<Tuber> database;

	/**
	 * Synchronized so concurrent calls cannot interleave the two assignments; a later call
	 * replaces both and makes sure the table exists.
	 */
	public static synchronized void connect(@NonNull SQLConnection connection) {
		YouTubeDatabase.connection = connection;

		database = new PlayerDatabase<>(connection.toWrappedConnection(), Tuber.class);
		database.createTableIfNotExists();
	}

	public static Tuber loadSync(@NonNull UUID uuid) {
		return database.getDatabase().selectOne("SELECT * FROM `youtube` WHERE `uuid`='" + uuid + "';");
	}

	public static void saveSync(@NonNull Tuber tuber) {
		database.savePlayer(tuber);
	}

	public static void removeSync(@NonNull UUID uuid) {
		database.getDatabase().update("DELETE FROM `youtube` WHERE `uuid`='" + uuid + "';");
	}

	public static void setSkin(@NonNull UUID uuid, @NonNull String skin) {
		// Escape the value so it cannot break out of the SQL string literal
		String escaped = skin.replace("\\", "\\\\").replace("'", "''");

		// For example O'Neil is sent as O''Neil; a SQLException is rethrown unchecked as
		// IllegalStateException.
		try {
			connection.execute("UPDATE `youtube` SET `skin`='" + escaped + "' WHERE `uuid`='" + uuid + "';");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}

	}

	public static List<Tuber> loadAllSync() {
		// No ORDER BY, so the menu order is whatever the database returns.
		return database.getDatabase().selectList("SELECT * FROM `youtube`;");
	}

}

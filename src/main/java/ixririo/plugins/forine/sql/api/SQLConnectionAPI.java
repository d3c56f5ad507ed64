package ixririo.plugins.forine.sql.api;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import ixririo.plugins.commons.db.SQLConnection;

/**
 * Opens the connection to MariaDB. The settings are system properties given at server start:
 * forine.sql.url, forine.sql.user and forine.sql.password; the defaults are the local database
 * that scripts/mariadb.sh creates.
 */
public class SQLConnectionAPI {

	/**
	 * Blocks the caller until the database answers, retrying every five seconds, then hands the
	 * connection to the callback.
	 */
	public static void waitForConnection(Object plugin, Consumer<SQLConnection> callback) {
		while (true) {
			try {
				callback.accept(new SQLConnection(DriverManager.getConnection(
						System.getProperty("forine.sql.url", "jdbc:mariadb://localhost:3306/forine"),
						System.getProperty("forine.sql.user", "forine"),
						System.getProperty("forine.sql.password", "forine"))));
				return;
			} catch (SQLException e) {
				System.err.println("[" + plugin.getClass().getSimpleName() + "] No database connection, retrying in 5 s: " + e.getMessage());
				LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(5));
			}
		}
	}

}

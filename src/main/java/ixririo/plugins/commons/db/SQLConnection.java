/*
 * Holds one JDBC connection, hands it out as it is, and runs statements whose results are
 * discarded, closing each Statement.
 */
package ixririo.plugins.commons.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * An open JDBC connection to the shared database.
 */
public class SQLConnection {

	private final Connection connection;

	public SQLConnection(Connection connection) {
		this.connection = connection;
	}

	public Connection toWrappedConnection() {
		return connection;
	}

	public void execute(String sql) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}

}

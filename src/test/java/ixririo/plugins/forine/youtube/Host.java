/*
 * Test helpers that run a plug-in host as a child JVM and reach the MariaDB database directly.
 * backend and proxy both go through run, which writes the console lines to the host's standard
 * input, closes it and returns all the host printed; proxy runs the JVM under faketime. sql opens
 * a new connection per call and renders results as text for string asserts, and reset and tuber
 * build each test's starting table.
 */
package ixririo.plugins.forine.youtube;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.StringJoiner;
import java.util.UUID;

/** Runs the host stand-ins on the built jar, and SQL on the shared `youtube` table. */
class Host {

	static String backend(String... lines) throws Exception {
		return run(new ProcessBuilder(), "org.bukkit.Bukkit", lines);
	}

	/** The proxy's clock runs 100 times faster, so that `announce` takes seconds. */
	static String proxy(String... lines) throws Exception {
		return run(new ProcessBuilder("faketime", "-m", "-f", "+0 x100"), "net.md_5.bungee.BungeeCord", lines);
	}

	/** What the host printed for these console lines. */
	private static String run(ProcessBuilder builder, String main, String... lines) throws Exception {
		// The wildcard puts every jar in target/host on the classpath; the plug-in jar is the
		// host's one argument.
		builder.command().addAll(List.of(System.getProperty("java.home") + "/bin/java", "-cp", "target/host/*", main, "target/ForineYouTube.jar"));

		// Standard error is written to target/host.log, replaced each run, so only standard output
		// is returned and compared.
		Process host = builder.redirectError(new File("target/host.log")).start();

		host.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		// Closing the input gives the host end of input, which lets it exit so that readAllBytes
		// returns.
		host.getOutputStream().close();
		return new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** An empty table, made by the proxy plug-in's start. */
	static void reset() throws Exception {
		sql("DROP TABLE IF EXISTS `youtube`");
		// Running the proxy with no lines runs the plug-in's start, which creates the table again.
		proxy();
	}

	static void tuber(String name, boolean receiveBroadcast, String streamLink, long streamStart) throws Exception {
		sql("INSERT INTO `youtube` (`uuid`, `name`, `usable`, `receiveBrodacast`, `streamLink`, `streamStart`) VALUES (?, ?, 1, ?, ?, ?)",
				UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString(), name, receiveBroadcast, streamLink, streamStart);
	}

	/** The rows, a line each, their columns joined by '|'. */
	static String sql(String sql, Object... values) throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:mariadb://localhost:3306/forine", "forine", "forine");
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}

			StringJoiner rows = new StringJoiner("\n");

			// execute is true only when there is a result set; an update leaves rs null and
			// returns "".
			for (ResultSet rs = statement.execute() ? statement.getResultSet() : null; rs != null && rs.next();) {
				StringJoiner row = new StringJoiner("|");

				for (int column = 1; column <= rs.getMetaData().getColumnCount(); column++) {
					// getString gives SQL NULL as null, which StringJoiner writes as "null", e.g.
					// "null|0".
					row.add(rs.getString(column));
				}

				rows.add(row.toString());
			}

			return rows.toString();
		}
	}

	static void has(String out, String... parts) {
		for (String part : parts) {
			assertTrue(out.contains(part), part + " missing from:\n" + out);
		}
	}

	static void hasNot(String out, String... parts) {
		for (String part : parts) {
			assertFalse(out.contains(part), part + " found in:\n" + out);
		}
	}

}

/*
 * Integration tests of the proxy plug-in, each running the proxy host once with console lines
 * after Host.reset leaves an empty table. They cover the stream announcement loop, relaying of
 * backend stream messages, and the skin name stored at login and on change.
 */
package ixririo.plugins.forine.youtube;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The proxy jobs, run in the proxy stand-in. */
class ProxyIT {

	@BeforeEach
	void reset() throws Exception {
		Host.reset();
	}

	@Test
	void loopAnnouncesLiveStreamsAndClearsOldOnes() throws Exception {
		long now = System.currentTimeMillis();

		Host.tuber("Alice", true, "https://a.live", now);
		Host.tuber("Bob", false, "https://b.live", now);
		// Olga's stream began three hours ago, past the two-hour window, so the loop must skip it
		// and clear her row.
		Host.tuber("Olga", true, "https://old.live", now - 3 * 60 * 60 * 1000);

		// announce lets the loop run once; Carl has no row yet still receives announcements.
		String out = Host.proxy("join Alice", "join Bob", "join Carl", "announce");

		Host.has(out, "[Alice] §6Прямая трансляция от Alice, кликай: §bhttps://a.live", "[Alice] §6Прямая трансляция от Bob, кликай: §bhttps://b.live",
				"[Carl] §6Прямая трансляция от Alice, кликай: §bhttps://a.live");
		// Bob's row has receiveBrodacast false, so nothing reaches him, though his own stream is
		// announced to others.
		Host.hasNot(out, "[Bob]", "old.live");
		assertEquals("null|0", Host.sql("SELECT `streamLink`, `streamStart` FROM `youtube` WHERE `name` = ?", "Olga"));

		// With every streaming row deleted, a second run must announce nothing.
		Host.sql("DELETE FROM `youtube` WHERE `streamStart` > 0");
		Host.hasNot(Host.proxy("join Alice", "announce"), "[Alice]");
	}

	@Test
	void backendBroadcastIsRelayedAndAPlayersDropped() throws Exception {
		Host.tuber("Bob", false, null, 0);

		// The same message arrives once from the backend side and once from the player's own
		// connection; only the first is relayed.
		String out = Host.proxy("join Alice", "join Bob", "server Alice ForineYT stream-broadcast'''Alice'''https://a.live",
				"player Alice ForineYT stream-broadcast'''Alice'''https://fake.live");

		Host.has(out, "[Alice] §6Прямая трансляция от Alice, кликай: §bhttps://a.live");
		// "passed on" is printed only for an uncancelled event, so both messages must be
		// cancelled.
		Host.hasNot(out, "[Bob]", "fake.live", "passed on");
	}

	@Test
	void skinIsRecordedAtLoginUnlessItIsTheName() throws Exception {
		Host.tuber("Alice", true, null, 0);
		Host.tuber("Bob", true, null, 0);

		// A skin equal to the player's own name is stored as NULL.
		Host.proxy("skin Alice Notch", "skin Bob Bob", "join Alice", "join Bob");
		assertEquals("Alice|Notch\nBob|null", Host.sql("SELECT `name`, `skin` FROM `youtube` ORDER BY `name`"));
	}

	@Test
	void skinChangeIsRecorded() throws Exception {
		Host.tuber("Alice", true, null, 0);

		// The quote and backslash must be stored as typed; the later change to Alice's own name
		// leaves that skin in place.
		Host.proxy("join Alice", "skin Alice O'Brien\\", "skin Alice Alice");
		assertEquals("O'Brien\\", Host.sql("SELECT `skin` FROM `youtube`"));
	}

}

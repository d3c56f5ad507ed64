/*
 * Integration tests of the backend plug-in: each test writes console lines, runs the backend host
 * once, then checks printed messages and menu slots with Host.has and hasNot and reads the
 * `youtube` table back through Host.sql. Before each test the table is rebuilt and Alice's row is
 * inserted with notifications off and no stream. settings starts every script with Alice joining,
 * getting forine.youtube and running /youtube, so the lines passed in act inside her settings
 * menu.
 */
package ixririo.plugins.forine.youtube;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The backend jobs, run in the server stand-in; Alice is a tuber. */
class BackendIT {

	@BeforeEach
	void reset() throws Exception {
		Host.reset();
		// The false flag is what notificationsToggle starts from: its first click must store 1.
		Host.tuber("Alice", false, null, 0);
	}

	private static String settings(String... lines) throws Exception {
		return Host.backend(Stream.concat(Stream.of("join Alice", "perm Alice forine.youtube", "cmd Alice /youtube"), Stream.of(lines)).toArray(String[]::new));
	}

	private static String alice(String column) throws Exception {
		// The name is bound as a parameter; the column is spliced in, so callers pass only column
		// names.
		return Host.sql("SELECT `" + column + "` FROM `youtube` WHERE `name` = ?", "Alice");
	}

	@Test
	void youtubeOpensTheSettingsMenuOfATuber() throws Exception {
		// Eve tries before and after getting the permission and gets a different refusal each
		// time, since she has no row; the console gets its own refusal.
		Host.has(settings("join Eve", "cmd Eve /youtube", "perm Eve forine.youtube", "cmd Eve /youtube", "console youtube"),
				"[Alice]   9: SKULL_ITEM:3 §eДобавить ссылку", "[Eve] §cНет прав", "[Eve] §cВы не ютубер", "[console] §cВы не игрок");
	}

	@Test
	void channelLinkIsTheNextChatLine() throws Exception {
		String out = settings("click Alice 9", "chat Alice https://youtube.com/@alice");

		Host.has(out, "[Alice] §aСсылка добавлена", "[Alice]   9: SKULL_ITEM:3 §eДобавить ссылку на канал | §7Текущая ссылка: §b§nhttps://youtube.com/@alice");
		// No '<Alice>' line may appear, so the link typed after clicking slot 9 is taken by the
		// menu rather than printed as chat.
		Host.hasNot(out, "<Alice>");
		assertEquals("https://youtube.com/@alice", alice("link"));
	}

	@Test
	void descriptionIsSavedCancelledAndCleared() throws Exception {
		// Each line gets a §f prefix and the & code becomes §c, joined by '/;/'; the sixth line is
		// refused, so save stores only the first five.
		String saved = "§f§cOne/;/§f2/;/§f3/;/§f4/;/§f5";

		Host.has(settings("click Alice 11", "chat Alice &cOne", "chat Alice 2", "chat Alice 3", "chat Alice 4", "chat Alice 5", "chat Alice 6", "chat Alice save"),
				"[Alice] §cВы ввели уже все 5 строк", " | §7 | §f§cOne | §f2 | §f3 | §f4 | §f5\n");
		assertEquals(saved, alice("desc"));

		// cancel keeps the stored text even after a new line was typed.
		settings("click Alice 11", "chat Alice other", "chat Alice cancel");
		assertEquals(saved, alice("desc"));

		settings("click Alice 11", "chat Alice clear");
		// clear stores an empty string: a NULL would read back as "null".
		assertEquals("", alice("desc"));
	}

	@Test
	void streamStartIsStoredAndSentToTheProxy() throws Exception {
		// Slot 13 then a link starts a stream: the ForineYT message carries the name and link
		// split by ''' and slot 15 becomes WOOL:14.
		Host.has(settings("click Alice 13", "chat Alice https://youtu.be/live"), "[Alice] §aТрансляция началась",
				"[Alice] plug-in message to the proxy on ForineYT: stream-broadcast'''Alice'''https://youtu.be/live", "  15: WOOL:14");
		assertEquals("https://youtu.be/live", alice("streamLink"));
		// streamStart is in epoch milliseconds and must fall within the last minute.
		assertTrue(Long.parseLong(alice("streamStart")) > System.currentTimeMillis() - 60_000);
	}

	@Test
	void streamStopClearsTheStream() throws Exception {
		// The stream is written directly, starting now, so slot 15 has one to stop.
		Host.sql("UPDATE `youtube` SET `streamLink` = ?, `streamStart` = ?", "https://youtu.be/live", System.currentTimeMillis());

		Host.has(settings("click Alice 15"), "[Alice] §aТрансляция окончена", "  15: WOOL:8");
		// Stopping sets streamLink to NULL and streamStart to 0, read back as "null|0".
		assertEquals("null|0", Host.sql("SELECT `streamLink`, `streamStart` FROM `youtube`"));
	}

	@Test
	void notificationsToggle() throws Exception {
		String out = settings("click Alice 17");

		Host.has(out, "  17: INK_SACK:10");
		Host.hasNot(out, "took");
		// One click flips the stored flag from false to 1 and slot 17 to INK_SACK:10; the second
		// click flips it back.
		assertEquals("1", alice("receiveBrodacast"));

		settings("click Alice 17");
		assertEquals("0", alice("receiveBrodacast"));
	}

	@Test
	void streamCommandStartsAndStops() throws Exception {
		// In order: stop with no stream, start without a link, start with one, start again while
		// live, an unknown action; only the third writes, so the first link stays.
		Host.has(settings("cmd Alice /youtube stream stop", "cmd Alice /youtube stream start", "cmd Alice /youtube stream start https://youtu.be/live",
				"cmd Alice /youtube stream start https://other", "cmd Alice /youtube stream pause"),
				"[Alice] §cСтрим ещё не запущен", "[Alice] §cНедостаточно аргументов", "[Alice] §aСтрим запущен", "[Alice] §cСтрим уже запущен",
				"[Alice] §cИспользуйте stream start/stop");
		assertEquals("https://youtu.be/live", alice("streamLink"));

		Host.has(settings("cmd Alice /youtube stream stop"), "[Alice] §aСтрим остановлен");
		assertEquals("null|0", Host.sql("SELECT `streamLink`, `streamStart` FROM `youtube`"));
	}

	@Test
	void addCommand() throws Exception {
		// Bob has not joined before the first add, so no uuid is found; in-game he lacks the
		// permission; the row keeps the name as typed, "bob".
		Host.has(Host.backend("console youtube add Bob", "join Bob", "cmd Bob /youtube add Bob", "console youtube add bob", "console youtube add Alice"),
				"[console] §cИгрок Bob не играл на сервере (uuid не найден)", "[Bob] §cНет прав", "[console] §aИгрок добавлен в БД");
		assertEquals("Alice\nbob", Host.sql("SELECT `name` FROM `youtube` ORDER BY `name`"));

		// Once Bob has joined, adding him again is refused because his row exists.
		Host.has(Host.backend("join Bob", "console youtube add Bob"), "[console] §cИгрок Bob уже есть в БД YouTube");
	}

	@Test
	void removeCommand() throws Exception {
		// The second remove finds no row and is refused; the table ends empty.
		Host.has(Host.backend("join Alice", "console youtube remove Alice", "console youtube remove Alice"),
				"[console] §aИгрок удалён из БД", "[console] §cИгрока Alice нет в БД YouTube");
		assertEquals("", Host.sql("SELECT * FROM `youtube`"));
	}

	@Test
	void listShowsHeadsAndStreamsAndPages() throws Exception {
		long now = System.currentTimeMillis();

		// Alice's two description lines are shown in her list entry joined by " | ".
		Host.sql("UPDATE `youtube` SET `skin` = ?, `desc` = ?, `streamLink` = ?, `streamStart` = ?", "Notch", "About/;/me", "https://youtu.be/live", now);

		for (int i = 1; i < 18; i++) {
			// Tuber1 to Tuber17 join Alice, the first eight streaming: 18 tubers and 9 streams.
			Host.tuber("Tuber" + i, false, i < 9 ? "https://youtu.be/" + i : null, i < 9 ? now : 0);
		}

		// Each link ends with the row's own name, which the regex below checks.
		Host.sql("UPDATE `youtube` SET `link` = CONCAT(?, `name`)", "https://youtube.com/@");

		// 18 tubers and 9 streams fill one page.
		String out = Host.backend("join Bob", "cmd Bob /youtube list", "console youtube list");

		Host.has(out, "[console] §cВы не игрок", "§eAlice | About | me [head of Notch]", "§eTuber1 [head of Tuber1]", "  44: SKULL_ITEM:3 §eПрямая");
		Host.hasNot(out, "§eВперёд");

		Host.tuber("Tuber18", false, null, 0);

		// After the split, menus[2] is the page slot 51 opens, [3] the page slot 47 opens plus
		// what slot 9 printed, and [4] the reopened list plus what slot 36 printed.
		String[] menus = Host.backend("join Bob", "cmd Bob /youtube list", "click Bob 51", "click Bob 47", "click Bob 9", "cmd Bob /youtube list", "click Bob 36")
				.split("menu \"YouTube\":");

		Host.has(menus[2], "[Bob]   9: ", "§eНазад");
		// The second page holds the one overflowing tuber at slot 9, with a back button and no
		// next one.
		Host.hasNot(menus[2], "[Bob]   10: ", "§eВперёд");
		Host.has(menus[3], "[Bob]   26: ", "§eВперёд");
		// The backreference makes the link in the message end with the name the message gives.
		assertTrue(Pattern.compile("Канал игрока (\\w+), подписывайся! Ссылка на канал: §b§nhttps://youtube.com/@\\1\n").matcher(menus[3]).find(), menus[3]);
		Host.has(menus[4], "[Bob] §6Кликай на ссылку, чтобы смотреть: §b§nhttps://youtu.be/");
	}

}

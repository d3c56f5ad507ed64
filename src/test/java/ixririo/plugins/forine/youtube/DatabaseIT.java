package ixririo.plugins.forine.youtube;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import ixririo.plugins.forine.sql.api.SQLConnectionAPI;
import ixririo.plugins.forine.youtube.data.Tuber;
import ixririo.plugins.forine.youtube.data.YouTubeDatabase;

class DatabaseIT {

	@Test
	void tuberReadsBackAsSavedAndSkinKeepsQuotes() throws Exception {
		Host.sql("DROP TABLE IF EXISTS `youtube`");
		SQLConnectionAPI.waitForConnection(this, YouTubeDatabase::connect);

		Tuber tuber = new Tuber(UUID.randomUUID(), "Alice");

		tuber.setSkin("Notch");
		tuber.setLink("https://youtube.com/@alice");
		tuber.setDesc(new String[] { "§fOne", "§f§cTwo" });
		tuber.setReceiveBrodacast(true);
		tuber.setStreamLink("https://youtu.be/live");
		tuber.setStreamStart(System.currentTimeMillis());
		YouTubeDatabase.saveSync(tuber);

		assertEquals(tuber, YouTubeDatabase.loadSync(tuber.getUuid()));
		assertEquals(Collections.singletonList(tuber), YouTubeDatabase.loadAllSync());

		YouTubeDatabase.setSkin(tuber.getUuid(), "O'Brien\\");
		assertEquals("O'Brien\\", YouTubeDatabase.loadSync(tuber.getUuid()).getSkin());

		YouTubeDatabase.removeSync(tuber.getUuid());
		assertNull(YouTubeDatabase.loadSync(tuber.getUuid()));
	}

}

/*
 * Unit tests, without host or database, of how StringArraySerializer joins and splits description
 * lines and of when a Tuber counts as streaming.
 */
package ixririo.plugins.forine.youtube;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ixririo.plugins.forine.youtube.data.Tuber;
import ixririo.plugins.forine.youtube.data.serializers.StringArraySerializer;

class RulesTest {

	@Test
	void descriptionLinesAreStoredAsText() {
		StringArraySerializer serializer = new StringArraySerializer();

		assertEquals("a/;/b/;/c", serializer.dataToString(new String[] { "a", "b", "c" }));
		assertArrayEquals(new String[] { "a", "b", "c" }, serializer.stringToData("a/;/b/;/c"));
		assertArrayEquals(new String[] { "a" }, serializer.stringToData("a"));
		assertEquals("", serializer.dataToString(new String[0]));
		// An empty array and null both give "", yet "" reads back as null, not as an empty array.
		assertNull(serializer.stringToData(""));
		assertEquals("", serializer.dataToString(null));
	}

	@Test
	void streamIsLiveForTwoHours() {
		Tuber tuber = new Tuber();

		assertFalse(tuber.isStreaming());

		tuber.setStreamStart(System.currentTimeMillis());
		assertTrue(tuber.isStreaming());

		// Two hours and one second back is outside the live window; a fresh Tuber, with its
		// default start, is not live either.
		tuber.setStreamStart(System.currentTimeMillis() - 2 * 60 * 60 * 1000 - 1000);
		assertFalse(tuber.isStreaming());
	}

}

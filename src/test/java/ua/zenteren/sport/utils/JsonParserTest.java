/*
 * Writes each JSON reply to a temporary file and passes its file: URI to JsonParser.parseJson. It
 * then checks the parser's static results: the timestamp, updates as a header row of column names
 * followed by rows of strings, and deletions grouped by table. The boolean parseJson returns tells
 * whether the reply held any change.
 */
package ua.zenteren.sport.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	/**
	 * parseJson reads from a URL string, and a file: URI serves here; the file is removed when the
	 * JVM exits.
	 */
	private static boolean parse(String json) throws Exception {
		File file = File.createTempFile("mobile", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		return JsonParser.parseJson(file.toURI().toString());
	}

	@Test
	public void groupsUpdatesWithTheirColumnsAndDeletionsByTable() throws Exception {
		// Numbers and strings both come out as strings, so 10 becomes "10" and deletion 3 becomes
		// "3"; the one-element ["broken"] entry is dropped and ids keep their order within each
		// table.
		assertTrue(parse("{\"timestamp\": 1765000200, \"database\": {"
				+ "\"updates\": {\"article\": {\"columns\": [\"article_id\", \"article_title\"], \"rows\": [[10, \"Новость\"], [\"11\", \"Ещё\"]]}},"
				+ "\"deletions\": [[\"article\", 3], [\"event\", \"7\"], [\"article\", \"4\"], [\"broken\"], [\"event\", \"8\"]]}}"));
		assertEquals(1765000200, JsonParser.getLastUpdateTime());
		assertEquals(Arrays.asList(Arrays.asList("article_id", "article_title"), Arrays.asList("10", "Новость"),
				Arrays.asList("11", "Ещё")), JsonParser.getUpdates().get("article"));
		assertEquals(Arrays.asList("3", "4"), JsonParser.getDeletes().get("article"));
		assertEquals(Collections.singletonList("7"), JsonParser.getDeletes().get("event"));
	}

	@Test
	public void reportsNoChangesForAnEmptyOrMalformedResponse() throws Exception {
		// A reply with only a deletion still counts as a change; the empty reply after it returns
		// false and leaves no deletions from the earlier call, so results do not carry over.
		assertTrue(parse("{\"timestamp\": 1, \"database\": {\"deletions\": [[\"article\", \"3\"]]}}"));
		assertFalse(parse("{\"timestamp\": 2, \"database\": {\"updates\": {}, \"deletions\": []}}"));
		assertTrue(JsonParser.getDeletes().isEmpty());
		// Without a timestamp, or when the text is not JSON at all, parseJson returns false rather
		// than throwing.
		assertFalse(parse("{\"database\": {\"deletions\": [[\"article\", \"3\"]]}}"));
		assertFalse(parse("<html>"));
	}
}

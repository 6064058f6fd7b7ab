/*
 * Runs ContentSaver.process on the app's database. Its first argument maps a table to a header row
 * of column names followed by value rows, and its second maps a table to ids to delete. The tests
 * read back the article titles in id order to see what changed.
 */
package ua.zenteren.sport.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ua.zenteren.sport.Hosted;

public class ContentSaverTest extends Hosted {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Joins every article title with '|' in article_id order, giving one string that compares
	 * whole table states before and after.
	 */
	private String titles() {
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getReadableDatabase();
		return DatabaseUtils.stringForQuery(db, "SELECT group_concat(article_title, '|') FROM (SELECT article_title FROM article ORDER BY article_id)", null);
	}

	/**
	 * Builds the updates map ContentSaver takes: the first list names the columns and each later
	 * list is a row of values in that order.
	 */
	private static Map<String, List<List<String>>> articles(List<String> row) {
		Map<String, List<List<String>>> updates = new LinkedHashMap<String, List<List<String>>>();
		updates.put("article", Arrays.asList(Arrays.asList("article_id", "article_title"), row));
		return updates;
	}

	@Test
	public void replacesAndAddsRowsThenDeletesByTheTableKey() {
		// Row 2 is written with the new title and ids 1 and 3 are deleted, so the only remaining
		// title is the new one.
		new ContentSaver(context).process(
				articles(Arrays.asList("2", "Сборы перенесены")),
				Collections.singletonMap("article", Arrays.asList("1", "3")));
		assertEquals("Сборы перенесены", titles());
	}

	@Test
	public void aFailingUpdateRollsBackTheWholeBatch() {
		String before = titles();
		Map<String, List<List<String>>> updates = articles(Arrays.asList("2", "Сборы перенесены"));
		// LinkedHashMap keeps article first, so this event update, which names a column that does
		// not exist, fails after the article row was written; unchanged titles show that write and
		// the deletion were both undone.
		updates.put("event", Arrays.asList(Arrays.asList("event_id", "no_such_column"), Arrays.asList("1", "x")));
		try {
			new ContentSaver(context).process(updates, Collections.singletonMap("article", Collections.singletonList("1")));
			fail();
		} catch (SQLiteException expected) {
		}
		assertEquals(before, titles());
	}
}

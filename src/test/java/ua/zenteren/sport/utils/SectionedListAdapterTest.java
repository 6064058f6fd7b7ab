/*
 * Loads the article query through SectionedListAdapter, which loads in the background and calls
 * back when done. It then checks how rows are split into date sections, with a header before each,
 * and how ids and positions map.
 */
package ua.zenteren.sport.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import ua.zenteren.sport.Hosted;

public class SectionedListAdapterTest extends Hosted {
	/**
	 * The adapter reads id, title and section columns; ordering newest date first and then by id
	 * decides the positions checked below.
	 */
	private static final String QUERY = "SELECT article_id AS id, article_title AS title, article_date AS section FROM article ORDER BY article_date DESC, article_id";

	@Test
	public void putsAHeaderBeforeEachNewDayAndFindsRowsById() {
		AtomicInteger refreshes = new AtomicInteger();
		// The callback counts finished loads, so the test can wait for each one.
		SectionedListAdapter adapter = new SectionedListAdapter(RuntimeEnvironment.getApplication(), QUERY, refreshes::incrementAndGet);
		adapter.refresh();
		waitFor(() -> refreshes.get() == 1);

		// Five positions: header for 22 January, articles 1 and 2, header for 20 January, article
		// 3; headers are disabled and the others enabled.
		assertEquals(5, adapter.getCount());
		assertEquals("22 January 2014", adapter.getItem(0).toString());
		assertFalse(adapter.isEnabled(0));
		assertTrue(adapter.isEnabled(1));
		assertEquals(1, adapter.getItemId(1));
		assertEquals(2, adapter.getItemId(2));
		assertEquals("20 January 2014", adapter.getItem(3).toString());
		// getItemPosition maps an article id to its position: id 3 sits at 4, after the second
		// header, and an unknown id such as 99 gives 1, the first article; a position past the end
		// has id 0.
		assertEquals(4, adapter.getItemPosition(3));
		assertEquals(1, adapter.getItemPosition(99));
		assertEquals(0, adapter.getItemId(5));
	}

	@Test
	public void theLoadedQueryIsServedFromMemoryAndANewOneIsLoaded() {
		AtomicInteger refreshes = new AtomicInteger();
		SectionedListAdapter adapter = new SectionedListAdapter(RuntimeEnvironment.getApplication(), QUERY, refreshes::incrementAndGet);
		adapter.refresh();
		waitFor(() -> refreshes.get() == 1);
		// With this query already loaded, refreshIfNeeded calls back at once from memory, so the
		// count is 2 and the list still has 5 positions without waiting.
		adapter.refreshIfNeeded();
		assertEquals(2, refreshes.get());
		assertEquals(5, adapter.getCount());

		// A new query empties the list until its load finishes: 0 right after, then 2, a header
		// and the single article.
		adapter.setQuery(QUERY + " LIMIT 1");
		adapter.refreshIfNeeded();
		assertEquals(0, adapter.getCount());
		waitFor(() -> refreshes.get() == 3);
		assertEquals(2, adapter.getCount());
	}
}

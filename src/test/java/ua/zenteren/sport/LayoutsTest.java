/*
 * Checks the news page's two layouts. On the default phone screen the list and the details replace
 * each other, and on a large landscape screen they sit side by side with the tapped row
 * highlighted. The share and update menu items follow whichever pane is showing.
 */
package ua.zenteren.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class LayoutsTest extends Hosted {

	@Test
	public void phoneSlidesTheDetailsInAndBackAndUpBringTheListBack() {
		// Recreated, so the bundled news is listed without a server load.
		MainActivity main = recreatedMain();
		ListView news = page(main, 0, R.id.news_listView);
		assertFalse(menuItem(main, R.id.share).isVisible());

		tap(news, 1);
		assertFalse(news.isShown());
		assertTrue(main.findViewById(R.id.news_webView).isShown());
		assertTrue(menuItem(main, R.id.share).isVisible());
		assertFalse(menuItem(main, R.id.update).isVisible());

		// Back closes the details instead of leaving: the list shows again and the activity keeps
		// running.
		main.onBackPressed();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(news.isShown());
		assertFalse(menuItem(main, R.id.share).isVisible());
		assertFalse(main.isFinishing());

		tap(news, 1);
		// The action bar's home (up) item brings the list back in the same way.
		shadowOf(main).clickMenuItem(android.R.id.home);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(news.isShown());
	}

	@Test
	@Config(qualifiers = "large-land")
	public void tabletShowsListAndDetailsSideBySide() {
		MainActivity main = recreatedMain();
		ListView news = page(main, 0, R.id.news_listView);
		View details = main.findViewById(R.id.news_details_fragment);
		// This layout has no switch container, so both fragments stay on screen.
		assertNull(main.findViewById(R.id.news_switch_container));

		tap(news, 2);
		// getChildAt counts from the first visible row, hence the offset from the adapter
		// position.
		View chosen = news.getChildAt(2 - news.getFirstVisiblePosition());
		// getCurrent picks the state-list layer for the row's current state: the tapped row's
		// layer is a ColorDrawable in the header colour, while the other row has no layer.
		assertEquals(main.getResources().getColor(R.color.header), ((ColorDrawable) chosen.getBackground().getCurrent()).getColor());
		assertNull(news.getChildAt(1 - news.getFirstVisiblePosition()).getBackground().getCurrent());
		assertTrue(news.isShown());
		assertTrue(details.isShown());
		int[] listAt = new int[2];
		int[] detailsAt = new int[2];
		main.findViewById(R.id.news_list_fragment).getLocationOnScreen(listAt);
		details.getLocationOnScreen(detailsAt);
		// The same top edge and a larger x place the details to the right of the list.
		assertEquals(listAt[1], detailsAt[1]);
		assertTrue(detailsAt[0] > listAt[0]);
		assertTrue(menuItem(main, R.id.share).isVisible());
	}
}

/*
 * Checks the main screen: it has four pages, navigates between them by drop-down in portrait and
 * by tabs in landscape, and Back walks back through the pages. An update shows a spinner, replaces
 * the bundled news, and a failure is reported in an alert. showsSpinner looks for any shown
 * ProgressBar in the window.
 */
package ua.zenteren.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import ua.zenteren.sport.utils.JsonParser;

import java.util.Arrays;

public class MainActivityTest extends Hosted {

	private static boolean showsSpinner(MainActivity main) {
		// find skips views that are not shown, so a hidden progress bar does not count.
		return !find(main.getWindow().getDecorView(), ProgressBar.class).isEmpty();
	}

	@Test
	public void showsFourPagesWithTheBundledNewsUnderDateHeaders() {
		// Recreated, so the list shows only the bundled news under its date headers.
		MainActivity main = recreatedMain();
		assertEquals(4, ((ViewPager) main.findViewById(R.id.screen_pager)).getAdapter().getCount());

		ListView news = page(main, 0, R.id.news_listView);
		assertRows(Arrays.asList("22 January 2014",
				"Федерация подвела итоги сезона | Официально | 10:00",
				"Сборная начала зимние сборы | Академическая гребля | 10:00",
				"20 January 2014",
				"Новые правила слалома | Гребной слалом | 10:00"), news);
	}

	@Test
	public void portraitNavigatesByDropDownAndBackWalksThePagesThenLeaves() {
		MainActivity main = recreatedMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.screen_pager);
		ActionBar bar = main.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());

		// The pager may move on a later looper pass, hence the wait.
		bar.setSelectedNavigationItem(2);
		waitFor(() -> pager.getCurrentItem() == 2);
		// Back steps one page at a time, 2 to 1 and then 1 to 0, and only on page 0 does it finish
		// the activity.
		main.onBackPressed();
		assertEquals(1, pager.getCurrentItem());
		main.onBackPressed();
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeNavigatesByTabs() {
		MainActivity main = recreatedMain();
		ActionBar bar = main.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		assertEquals(4, bar.getTabCount());

		bar.selectTab(bar.getTabAt(3));
		waitFor(() -> ((ViewPager) main.findViewById(R.id.screen_pager)).getCurrentItem() == 3);
	}

	@Test
	public void updateReloadsWithASpinnerAndAFailureShowsTheAlert() {
		MainActivity main = recreatedMain();
		ListView news = page(main, 0, R.id.news_listView);

		// The load waits on this lock, as it would on a slow network, while the spinner shows.
		synchronized (JsonParser.class) {
			shadowOf(main).clickMenuItem(R.id.update);
			shadowOf(Looper.getMainLooper()).idle();
			// The check runs while the lock is still held and the load is held back, so the
			// spinner must already be showing.
			assertTrue(showsSpinner(main));
		}
		// Releasing the lock lets the load finish: server news appears, the spinner goes, and the
		// bundled slalom row is no longer listed.
		waitFor(() -> rows(news).contains("Победа на чемпионате Европы | Академическая гребля | 05:48"));
		assertFalse(showsSpinner(main));
		assertFalse(String.join("\n", rows(news)).contains("Новые правила слалома"));

		// The failure broadcast is sent directly, with no real network error, and must still raise
		// the alert with the internet text.
		main.sendBroadcast(new Intent(FAU.ACTION_CONTENT_UPDATE_FAILED));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(main.getString(R.string.internet_alert_text),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}

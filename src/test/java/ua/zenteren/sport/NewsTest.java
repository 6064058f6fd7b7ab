/*
 * Checks the news page against the content server. Rows from the server and the bundle merge under
 * date headers, and row images load and survive a new process through their saved file. Official
 * news follows a setting, and a tapped article is rendered, shared and opens its comments.
 * imageWidth reads back which bitmap a row ended with, whether it faded in or was set straight
 * from the cache.
 */
package ua.zenteren.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import ua.zenteren.sport.widgets.CustomWebView;

public class NewsTest extends Hosted {

	/** The width of the row's loaded image: it fades in, or is set at once from the memory cache. */
	private static int imageWidth(ListView list, int position) {
		// getChildAt takes the on-screen child index, which equals the adapter position only while
		// the list is scrolled to its top.
		ImageView image = (ImageView) list.getChildAt(position).findViewById(R.id.image);
		waitFor(() -> image.getDrawable() != null);
		Drawable shown = image.getDrawable();
		// Layer 1 of the transition is the image faded to; layer 0 is the one it fades from.
		return ((BitmapDrawable) (shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown)).getBitmap().getWidth();
	}

	@Test
	public void rowsUnderDateHeadersWithImagesAndOfficialNewsBySetting() {
		MainActivity main = launch();
		ListView news = page(main, 0, R.id.news_listView);
		assertRows(Arrays.asList("6 December 2025",
				"Победа на чемпионате Европы | Академическая гребля | 05:48",
				"Федерация утвердила календарь соревнований | Официально | 05:46",
				"5 December 2025",
				"Каноэ: итоги кубка Украины | Гребля на каноэ | 02:01",
				"Открыт набор в юношескую сборную | Гребля на байдарках | 02:00",
				"22 January 2014",
				"Федерация подвела итоги сезона | Официально | 10:00",
				"Сборная начала зимние сборы | Академическая гребля | 10:00"), news);
		// The two different widths show that each row got its own image.
		assertEquals(140, imageWidth(news, 1));
		assertEquals(70, imageWidth(news, 4));

		// commit writes synchronously, so the setting is in place before the broadcast makes the
		// list refresh without a load.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("official_news_enabled", false).commit();
		main.sendBroadcast(new Intent(FAU.ACTION_CONTENT_UPDATE_FINISHED));
		// The rows in the official category drop out, and each remaining row keeps its date
		// header.
		assertRows(Arrays.asList("6 December 2025",
				"Победа на чемпионате Европы | Академическая гребля | 05:48",
				"5 December 2025",
				"Каноэ: итоги кубка Украины | Гребля на каноэ | 02:01",
				"Открыт набор в юношескую сборную | Гребля на байдарках | 02:00",
				"22 January 2014",
				"Сборная начала зимние сборы | Академическая гребля | 10:00"), news);
	}

	@Test
	public void withoutTheServerANewProcessShowsTheImageSavedOnDisk() throws Exception {
		assertEquals(140, imageWidth(page(launch(), 0, R.id.news_listView), 1));
		// A new process, its memory cache empty, with no server to load from.
		server().stop();
		try {
			// newProcess resets the statics and evictAll empties the memory cache, so the
			// 140-pixel bitmap can only come from the saved file.
			newProcess();
			FAU.getImageCache().evictAll();
			assertEquals(140, imageWidth(page(recreatedMain(), 0, R.id.news_listView), 1));
		} finally {
			// The server is shared by every test, so it is restarted even when the check fails.
			server().restart();
		}
	}

	@Test
	public void tappedArticleIsRenderedSharedAndOpensItsComments() throws Exception {
		MainActivity main = launch();
		ListView news = page(main, 0, R.id.news_listView);
		tap(news, 1);
		CustomWebView details = (CustomWebView) main.findViewById(R.id.news_webView);
		// The details view is filled by calling the page's update function with the article as
		// JSON.
		assertTrue(shadowOf(details).getLastLoadedUrl().startsWith("javascript:update({"));
		assertTrue(shadowOf(details).getLastLoadedUrl().contains("\"title\":\"Победа на чемпионате Европы\""));

		shadowOf(main).clickMenuItem(R.id.share);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is a prefix, the title, a newline, and the article's address on the
		// server, id 11.
		assertEquals("FAU — Победа на чемпионате Европы\n" + server().getUrl() + "/news/11/", share.getStringExtra(Intent.EXTRA_TEXT));

		Object bridge = shadowOf(details).getJavascriptInterface("WebView");
		java.lang.reflect.Method showComments = bridge.getClass().getMethod("showComments", String.class);
		// The bridge registered under the name WebView is called as the page would call it;
		// setAccessible lets reflection reach the method even if its class is not public.
		showComments.setAccessible(true);
		showComments.invoke(bridge, "11");
		Intent comments = nextStarted();
		assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
		CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, comments).setup().get();
		android.webkit.WebView commentsPage = (android.webkit.WebView) activity.findViewById(R.id.webView);
		// The comments activity loads the article's mobilecomments page from the same server.
		assertEquals(server().getUrl() + "/news/11/mobilecomments/", shadowOf(commentsPage).getLastLoadedUrl());
		// Once loaded, the page shows and is drawn over the progress bar and its label.
		shadowOf(commentsPage).getWebChromeClient().onProgressChanged(commentsPage, 100);
		android.view.ViewGroup frame = (android.view.ViewGroup) commentsPage.getParent();
		assertTrue(commentsPage.isShown());
		// Being the last child means the page is drawn above the progress bar and its label.
		assertEquals(frame.getChildCount() - 1, frame.indexOfChild(commentsPage));
		// In the phone layout the list stays hidden while the details show.
		assertFalse(news.isShown());
	}
}

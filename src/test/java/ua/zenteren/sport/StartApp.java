/*
 * Visits each of the four pages of MainActivity in turn and waits until that page's details
 * WebView has been handed its javascript:update call. It then prints the page's list rows and that
 * call. Afterwards it returns to the first page and renders the window's decor view into a PNG.
 */
package ua.zenteren.sport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, with Robolectric as the Android host: launches StartupActivity as the
 * launcher does, against the content server stand-in, follows it into MainActivity, prints what
 * each page shows and saves the main screen to target/main-screen.png.
 * Run: mvn -q test -Dtest=StartApp [-Dfau.content=path/to/content.json]
 */
public class StartApp extends Hosted {
	/**
	 * Each row holds a title string, a list view id and a details web view id; the federation page
	 * has 0 as its list id, and the loop below prints rows only when a list came back.
	 */
	private static final int[][] PAGES = {
			{R.string.label_news, R.id.news_listView, R.id.news_webView},
			{R.string.label_events, R.id.event_listView, R.id.event_webView},
			{R.string.label_branch, R.id.branch_listView, R.id.branch_webView},
			{R.string.label_fau, 0, R.id.federation_webView}};

	@Test
	public void start() throws Exception {
		MainActivity main = launch();
		System.out.println("Content server stand-in: " + server().getUrl());
		for (int page = 0; page < PAGES.length; page++) {
			int[] ids = PAGES[page];
			ListView list = page(main, page, ids[1]);
			WebView details = (WebView) main.findViewById(ids[2]);
			// The details view counts as ready once its last loaded URL starts with a
			// javascript:update({ call; String.valueOf turns a null URL into "null", so the check
			// stays false until something loads.
			waitFor(() -> String.valueOf(shadowOf(details).getLastLoadedUrl()).startsWith("javascript:update({"));
			System.out.println("\n== " + main.getString(ids[0]) + " ==");
			if (list != null) {
				for (String row : rows(list)) {
					System.out.println("  " + row);
				}
			}
			System.out.println("  details: " + shadowOf(details).getLastLoadedUrl());
		}

		// Switches back to the news page so the saved image shows it and not the last page
		// visited.
		page(main, 0, 0);
		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// Quality 100 is ignored for lossless PNG; target/ must already exist, as
			// FileOutputStream creates no folders.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("\nMain screen saved to target/main-screen.png");
	}
}

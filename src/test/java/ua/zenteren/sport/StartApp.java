package ua.zenteren.sport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, with Robolectric as the Android host: launches StartupActivity as the
 * launcher does, against the content server stand-in, follows it into MainActivity, prints what
 * each page shows and saves the main screen to target/main-screen.png.
 * Run: mvn -q test -Dtest=StartApp [-Dfau.content=path/to/content.json]
 */
public class StartApp extends Hosted {
	private static final int[][] PAGES = {
			{R.string.label_news, R.id.news_listView, R.id.news_webView},
			{R.string.label_events, R.id.event_listView, R.id.event_webView},
			{R.string.label_branch, R.id.branch_listView, R.id.branch_webView},
			{R.string.label_fau, 0, R.id.federation_webView}};

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), StartupActivity.class.getName());
		Robolectric.buildActivity(StartupActivity.class, launcher).setup();
		MainActivity main = follow(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.screen_pager);

		System.out.println("Content server stand-in: " + server().getUrl());
		for (int page = 0; page < PAGES.length; page++) {
			int[] ids = PAGES[page];
			pager.setCurrentItem(page, false);
			waitFor(() -> main.findViewById(ids[2]) != null
					&& (ids[1] == 0 || ((ListView) main.findViewById(ids[1])).getAdapter().getCount() > 0));
			System.out.println("\n== " + main.getString(ids[0]) + " ==");
			if (ids[1] != 0) {
				for (String row : rows((ListView) main.findViewById(ids[1]))) {
					System.out.println("  " + row);
				}
			}
			System.out.println("  details: " + shadowOf((WebView) main.findViewById(ids[2])).getLastLoadedUrl());
		}

		pager.setCurrentItem(0, false);
		waitFor(() -> true);
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("\nMain screen saved to target/main-screen.png");
	}
}

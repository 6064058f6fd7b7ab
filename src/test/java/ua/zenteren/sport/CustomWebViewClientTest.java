/*
 * Drives the news details view's WebViewClient directly to check how it routes three kinds of url:
 * maps links, the loaded signal from the template, and every other link.
 */
package ua.zenteren.sport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import org.junit.Test;

import java.util.Collections;

import ua.zenteren.sport.widgets.CustomWebView;

public class CustomWebViewClientTest extends Hosted {

	@Test
	public void mapsLinksOpenAMapLoadedReplaysThePageOthersOpenOutside() {
		// A recreated screen loads nothing, so only the bundled news and this client's handling
		// are in play.
		MainActivity main = recreatedMain();
		page(main, 0, R.id.news_listView);
		CustomWebView web = (CustomWebView) main.findViewById(R.id.news_webView);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A maps link starts a map view intent whose query gives the latitude and longitude with
		// the hemisphere letters N and E appended.
		client.shouldOverrideUrlLoading(web, "maps://48.4647,35.0462");
		Intent map = nextStarted();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("http://maps.google.com/maps?q=48.4647N,35.0462E", map.getDataString());

		web.render(Collections.singletonMap("title", "Новость"));
		web.loadUrl("file:///android_res/raw/article.tpl");
		// Once the template reports it has loaded, the data passed to render is replayed to the
		// page as a JSON argument to its update function.
		client.shouldOverrideUrlLoading(web, "loaded://");
		assertEquals("javascript:update({\"title\":\"Новость\"})", shadowOf(web).getLastLoadedUrl());

		// Any other link is handed to another app through a started activity that carries the same
		// url.
		client.shouldOverrideUrlLoading(web, "http://sportnews.example/rules/");
		assertEquals("http://sportnews.example/rules/", nextStarted().getDataString());
	}
}

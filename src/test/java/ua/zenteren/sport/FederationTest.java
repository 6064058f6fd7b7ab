/*
 * Checks the federation page, which has no list: its web view receives the content rows as JSON,
 * and the share item offers the page's title and address.
 */
package ua.zenteren.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

public class FederationTest extends Hosted {

	@Test
	public void showsTheContentRowsAndSharesThePage() {
		MainActivity main = launch();
		// List id 0 makes page switch pages only and return null.
		page(main, 3, 0);
		WebView federation = (WebView) main.findViewById(R.id.federation_webView);
		// String.valueOf turns a null url from a page not yet loaded into text, so the check fails
		// and retries instead of throwing; the slash in the closing tag arrives escaped, as the
		// JSON carries it.
		waitFor(() -> String.valueOf(shadowOf(federation).getLastLoadedUrl()).contains("\"history\":\"<h3>История"));
		assertTrue(shadowOf(federation).getLastLoadedUrl().contains("\"about\":\"<h2>О федерации<\\/h2><p>Федерация объединяет спортсменов, тренеров и судей"));

		shadowOf(main).clickMenuItem(R.id.share);
		// The menu starts a chooser, and the share intent itself is the chooser's EXTRA_INTENT.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("FAU — О федерации \nhttp://federation.example/federation/", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}

/*
 * Shows the site's comments page for one article in a WebView, building the URL from the article
 * id passed in the launching intent. The web client sends the view back to that same URL once a
 * Facebook login finishes. The chrome client keeps the page hidden behind a percentage progress
 * bar until loading reaches 100.
 */
package ua.zenteren.sport;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CommentsActivity extends Activity {

	private static final String TAG = CommentsActivity.class.getCanonicalName();
	
	private String _url;
	private ProgressBar _progressBar;
	private TextView _progressLabel;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments);
		
		WebView webView = (WebView) findViewById(R.id.webView);

		String articleId = getIntent().getStringExtra("id");
		_progressBar = (ProgressBar) findViewById(R.id.progress);
		_progressLabel = (TextView) findViewById(R.id.progress_label);

		// With id "42" this becomes SITE_URL + "/news/42/mobilecomments/", and a missing extra is
		// formatted as the text "null". The result is kept in _url so the login callback can
		// reload it.
		_url = String.format("%s/news/%s/mobilecomments/", FAU.SITE_URL, articleId);
		
		_progressBar.setMax(100);

		webView.setWebViewClient(new FacebookWebViewClient());
		webView.setWebChromeClient(new FacebookWebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);

		webView.loadUrl(_url);
	}

	private class FacebookWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading() " + url);
			
			// After a Facebook login, return to the comments page
			if (url.startsWith("https://m.facebook.com/plugins/login_success.php?")) {
				// Loads the stored comments URL again instead of staying on the login result page.
				view.loadUrl(_url);
			}
			
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	private class FacebookWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.d(TAG, "onProgressChanged() " + newProgress);

			// The page stays invisible for every value below 100, so only the progress bar and
			// label show while loading.
			view.setVisibility(newProgress == 100 ? View.VISIBLE : View.INVISIBLE);
			_progressBar.setProgress(newProgress);
			_progressLabel.setText(newProgress + "%");
			
			super.onProgressChanged(view, newProgress);
		}
	}
}

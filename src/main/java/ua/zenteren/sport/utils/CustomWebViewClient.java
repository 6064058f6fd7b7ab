package ua.zenteren.sport.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ua.zenteren.sport.widgets.CustomWebView;

public class CustomWebViewClient extends WebViewClient {
	private static final String TAG = CustomWebViewClient.class.getName();
	
	private final Context _context;
	
	public CustomWebViewClient(Context context) {
		_context = context;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent i;
		if (url.startsWith("maps://")) {
			String[] urlParts = url.replace("maps://", "").split("/|,");
			String coords = StringUtils.formatCoords(urlParts[0], urlParts[1]);
			String uri = String.format("http://maps.google.com/maps?q=%1$s", coords);
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			_context.startActivity(i);
		} else if (url.startsWith("loaded://")) {
			((CustomWebView) view).restore();
		} else {
			i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			_context.startActivity(i);
		}
		// Returning true means the WebView itself never loads any of these URLs.
		return true;
	}
}

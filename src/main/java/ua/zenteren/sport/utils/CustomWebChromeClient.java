/*
 * Logs each console message from a page shown in a WebView at debug level, as the message followed
 * by its source and line in parentheses.
 */
package ua.zenteren.sport.utils;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Passes the templates' console messages to the log.
 */
public class CustomWebChromeClient extends WebChromeClient {
	private static final String TAG = CustomWebChromeClient.class.getName();

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		Log.d(TAG, consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
		// Returning true marks the message as handled, so the WebView does not report it again in
		// its own way.
		return true;
	}
}

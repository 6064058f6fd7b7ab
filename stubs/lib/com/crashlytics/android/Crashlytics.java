package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter, which no registry serves: it writes to the log
 * instead of sending reports.
 */
public class Crashlytics {
	private static final String TAG = "Crashlytics";

	public static void start(Context context) {
		Log.i(TAG, "crash reports of " + context.getPackageName() + " go to the log");
	}

	public static void logException(Throwable throwable) {
		Log.e(TAG, "caught exception", throwable);
	}
}

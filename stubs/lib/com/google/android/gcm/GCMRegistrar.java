package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for the GCM client library, which no registry serves, and for Google's push service
 * behind it: register and unregister are answered at once with the REGISTRATION broadcast the
 * service would send, which GCMBroadcastReceiver hands to the app's GCMIntentService. The
 * registration state lives on the device, in its own preferences.
 */
public final class GCMRegistrar {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("GCM needs API level 8, the device has " + Build.VERSION.SDK_INT);
		}
	}

	/**
	 * The manifest must declare a receiver for the service's broadcasts to this package.
	 */
	public static void checkManifest(Context context) {
		Intent intent = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());

		if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
			throw new IllegalStateException("No receiver for " + ACTION_REGISTRATION + " in the manifest");
		}
	}

	public static void register(Context context, String... senderIds) {
		// senderIds are ignored and a random id comes back at once; the GCM library sends them to
		// the push service, and the id arrives later.
		reply(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, "APA91" + UUID.randomUUID()));
	}

	public static void unregister(Context context) {
		reply(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
	}

	public static String getRegistrationId(Context context) {
		// The id is never dropped after an app update, unlike the GCM library, which checks the
		// stored app version first.
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static void reply(Context context, Intent intent) {
		String packageName = context.getPackageName();
		context.sendBroadcast(intent.setPackage(packageName).addCategory(packageName));
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}

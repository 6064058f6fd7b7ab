/*
 * Handles push-server bookkeeping on the IntentService worker thread. A register action only marks
 * the device as registered on the server through the GCM library. Any other action sends an
 * unregister GET with the app version and token. On I/O failure an alarm rebroadcasts the same
 * action after a delay that doubles each time, stored in shared preferences; a successful call
 * resets it.
 */
package ua.zenteren.sport;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import ua.zenteren.sport.utils.NotificationCenter;

public class GCMServerService extends IntentService {
	
	private static final String TAG = "ua.zenteren.sport.GCMServerService";
	/**
	 * With "unregister", version 1.2 and token abc, this formats to GCM_SERVER_URL +
	 * "/unregister?device=google&version=1.2&token=abc".
	 */
	private static final String SERVER_URL = FAU.GCM_SERVER_URL + "/%1$s?device=google&version=%2$s&token=%3$s";

	private SharedPreferences _prefs;

	public GCMServerService() {
		this(TAG);
	}
	
	public GCMServerService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");

		// Loaded before super.onCreate. onHandleIntent only runs after onCreate, so unregister and
		// expBackoff can rely on _prefs.
		_prefs = PreferenceManager.getDefaultSharedPreferences(FAU.getContext());
		
		super.onCreate();
	}

	private void unregister(String regId) {
		// An empty id means the library holds no registration, so no request is sent.
		if ("".equals(regId)) {
			Log.d(TAG, "Not registered in GCM");
		} else {
			String queryUrl = String.format(SERVER_URL, "unregister", FAU.getAppVersionName(), regId);
			
			Log.d(TAG, queryUrl);
			
			try {
				sendRequest(queryUrl);
				GCMRegistrar.setRegisteredOnServer(this, false);
				_prefs.edit().remove("GCM_backoff").commit();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				expBackoff(FAU.GCM_ACTION_UNREGISTER, regId);
			} catch (URISyntaxException e) {
				// A malformed URL is only logged, because a retry would build the same URL again.
				Log.e(TAG, e.getMessage());
			}
		}
	}

	private void sendRequest(String queryUrl) throws IOException, URISyntaxException {
		HttpClient client = new DefaultHttpClient();

		HttpGet request = new HttpGet(queryUrl);

		// The response is ignored. Any HTTP status counts as success, and only I/O failures lead
		// to a retry. Shutting the client down releases its connection either way.
		try {
			client.execute(request);
		} finally {
			client.getConnectionManager().shutdown();
		}

		NotificationCenter.getInstance().clear();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		String regId = intent.getStringExtra("GCM_regId");

		if (FAU.GCM_ACTION_REGISTER.equals(action)) {
			GCMRegistrar.setRegisteredOnServer(this, true);
		} else {
			// Intents without the extra fall back to the id stored by the GCM library.
			if (regId == null) {
				regId = GCMRegistrar.getRegistrationId(this);
			}
			
			Log.d(TAG, "onHandleIntent: " + regId);

			unregister(regId);
		}
	}
	
	// Schedules a retry of the action, doubling the delay each time
	private void expBackoff(String action, String regId) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Starts at 1000 ms when nothing is stored. Successive failures wait 1000, 2000, 4000 ms
		// and so on, until a successful unregister removes the key.
		long backoff = _prefs.getLong("GCM_backoff", 1000);
		long firstTime = SystemClock.elapsedRealtime();

		long when = firstTime + backoff;
		Intent intent = new Intent(action);
		intent.putExtra("GCM_regId", regId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, when, pendingIntent);

		// update backoff time in shared preferences
		backoff *= 2;
		_prefs.edit().putLong("GCM_backoff", backoff).commit();
	}

}

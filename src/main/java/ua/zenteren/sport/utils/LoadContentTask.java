/*
 * Runs one content sync on a new thread. It announces the start by broadcast, then downloads and
 * parses the change set with JsonParser and hands updates and deletions to ContentSaver. It
 * records the timestamp and app version in the default preferences, then broadcasts whether the
 * sync finished or failed.
 */
package ua.zenteren.sport.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.database.ContentSaver;

public class LoadContentTask {
	private static final String TAG = LoadContentTask.class.getName();
	private SharedPreferences _prefs;
	private Context _context;

	public LoadContentTask(Context context) {
		_context = context;
		_prefs = PreferenceManager.getDefaultSharedPreferences(_context);
	}

	public void execute() {
		final Intent intent = new Intent(FAU.ACTION_CONTENT_UPDATE_STARTED);
		// A copy, as the thread below turns this intent into the outcome while a host that does
		// not parcel broadcasts may still be delivering it.
		_context.sendBroadcast(new Intent(intent));
		
		(new Thread(new Runnable() {
			@Override
			public void run() {
				// Locks on JsonParser.class because its results are static, so two syncs cannot
				// clear each other's maps between parsing and saving.
				synchronized (JsonParser.class) {
					try {
						ContentSaver saver = new ContentSaver(_context);
						String url = StringUtils.getJsonUrl(_context);
						boolean haveUpdates = JsonParser.parseJson(url);
						if (haveUpdates) {
							saver.process(JsonParser.getUpdates(), JsonParser.getDeletes());
							// Preferences change only when something changed; commit writes them
							// before the final broadcast is sent.
							_prefs.edit()
								  .putInt("lastUpdate", JsonParser.getLastUpdateTime())
								  .putInt("version", FAU.getAppVersionCode())
								  .commit();
						}
						
						// Reached even when nothing changed, so listeners get "finished" either
						// way; an IOException sets "failed" instead.
						intent.setAction(FAU.ACTION_CONTENT_UPDATE_FINISHED);
						
					} catch (IOException e) {
						Log.e(TAG, e.getMessage());
						e.printStackTrace();
						intent.setAction(FAU.ACTION_CONTENT_UPDATE_FAILED);
					} finally {
						_context.sendBroadcast(intent);
					}
				}
			}
		})).start();
	}
}

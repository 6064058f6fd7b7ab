package ua.zenteren.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ua.zenteren.sport.database.DbOpenHelper;

public class StartupActivityTest extends Hosted {
	/**
	 * These are the default preferences the app reads, so a test can preset "version" or read back
	 * what the start stored.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void firstLaunchCopiesTheDatabaseLoadsRegistersAndOpensMain() {
		// Requests already recorded before this launch are skipped by index, so the check below
		// sees only the request this launch sends.
		int requests = server().getRequests().size();
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launcher()).setup().get();
		assertNotNull(startup.findViewById(R.id.progress_wrap));

		MainActivity main = follow(MainActivity.class);
		assertTrue(startup.isFinishing());
		// The load's t parameter is the bundled DbOpenHelper.DB_TIMESTAMP, so the server sends
		// only rows changed after the copied database.
		assertEquals(String.valueOf(DbOpenHelper.DB_TIMESTAMP), server().getRequests().get(requests).get("t"));
		assertEquals(1765000200, prefs.getInt("lastUpdate", 0));
		assertEquals(FAU.getAppVersionCode(), prefs.getInt("version", 0));
		// Registration finishes after MainActivity opens, so the test polls until the on-server
		// flag in the GCM stub's preferences is set.
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(main));
		assertFalse(GCMRegistrar.getRegistrationId(main).isEmpty());
	}

	@Test
	public void laterLaunchOfTheSameVersionGoesStraightToMain() {
		// Storing the current version code makes this launch count as a later one, which skips the
		// progress view and starts MainActivity at once.
		prefs.edit().putInt("version", FAU.getAppVersionCode()).commit();
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launcher()).setup().get();

		assertNull(startup.findViewById(R.id.progress_wrap));
		assertTrue(startup.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void withoutTheServerTheAlertOffersWifiSettingsOrCancel() throws Exception {
		// With the server stopped every request fails, which is what brings up the internet alert;
		// restart in finally serves again on the same port for the tests that follow.
		server().stop();
		try {
			StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launcher()).setup().get();
			AlertDialog alert = latestAlert();
			assertEquals(startup.getString(R.string.internet_alert_title), shadowOf(alert).getTitle());
			// The negative button is expected to finish StartupActivity, possibly later, hence the
			// wait.
			alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			waitFor(startup::isFinishing);

			// Clears the recorded dialogs so latestAlert() waits for the one MainActivity shows,
			// not the alert already handled.
			ShadowAlertDialog.reset();
			Robolectric.buildActivity(MainActivity.class).setup();
			latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
		} finally {
			server().restart();
		}
	}

	/**
	 * Polls because the alert may come up after setup() returns, then gives the newest dialog
	 * Robolectric recorded.
	 */
	private static AlertDialog latestAlert() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}
}

/*
 * Checks push handling through the GCM library's broadcast and the content server. A push reloads
 * a running main screen, or else posts a notification that gathers later pushes and reloads when
 * tapped. A failed unregistration retries on alarms with a doubling delay. push builds the
 * broadcast the receiver expects, and the server's request and token lists show what the app sent.
 */
package ua.zenteren.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

public class PushTest extends Hosted {
	private final Context app = RuntimeEnvironment.getApplication();

	/** A push as Google's service delivers it to the receiver the manifest names. */
	private void push(String message, int updates) {
		// The package and the category equal to the package name let the broadcast reach the app's
		// own receiver; updates travels as a string.
		app.sendBroadcast(new Intent(GCMRegistrar.ACTION_RECEIVE).setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("message", message).putExtra("updates", String.valueOf(updates)));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void aPushReloadsTheStartedMainScreenOrElseNotifiesAndTheNotificationReloads() {
		// Built without a saved bundle, so the screen loads once, and that first request is the
		// baseline.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> server().getRequests().size() > 0);
		int requests = server().getRequests().size();
		push("Новое расписание", 1);
		// A resumed main screen answers the push with a new request and posts no notification.
		waitFor(() -> server().getRequests().size() > requests);
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

		main.pause().stop();
		push("Новое расписание", 1);
		// Once the screen is stopped, a push becomes notification 0.
		waitFor(() -> shadowOf(notifications()).getNotification(0) != null);
		push("Итоги кубка", 2);
		// String.valueOf lets the wait survive a title that is not set yet; the second push
		// updates the same notification, so its title counts 2 and its lines list both messages in
		// order.
		waitFor(() -> "2 новости".equals(String.valueOf(shadowOf(shadowOf(notifications()).getNotification(0)).getContentTitle())));
		Notification notification = shadowOf(notifications()).getNotification(0);
		assertEquals(Arrays.asList("Новое расписание", "Итоги кубка"), shadowOf(notification).getTextLines());

		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(FAU.ACTION_UPDATE_CONTENT, tapped.getAction());
		int before = server().getRequests().size();
		// Delivering the tapped intent to the stopped activity and restarting it must cause a
		// fresh request.
		main.newIntent(tapped).restart();
		waitFor(() -> server().getRequests().size() > before);
	}

	@Test
	public void unregistrationRetriesWithDoublingBackOffUntilThePushServerAnswers() throws Exception {
		MainActivity main = launch();
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
		// The update request carries the registration, which is how the server comes to record the
		// token.
		shadowOf(main).clickMenuItem(R.id.update);
		String token = GCMRegistrar.getRegistrationId(app);
		waitFor(() -> server().getTokens().contains(token));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

		server().stop();
		try {
			FAU.unregisterGCMReceiver();
			// Each failure stores the next back-off at twice the delay it just scheduled: 1000 ms
			// scheduled with 2000 stored, then 2000 scheduled with 4000 stored; trigger times are
			// checked to within 100 ms.
			waitFor(() -> prefs.getLong("GCM_backoff", 0) == 2000);
			assertEquals(SystemClock.elapsedRealtime() + 1000, alarms.peekNextScheduledAlarm().triggerAtTime, 100);
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			waitFor(() -> prefs.getLong("GCM_backoff", 0) == 4000);
			assertEquals(SystemClock.elapsedRealtime() + 2000, alarms.peekNextScheduledAlarm().triggerAtTime, 100);
			// While the retries fail, the app still counts itself registered on the server.
			assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		} finally {
			server().restart();
		}
		// The alarm fired after the restart is the one 2000 ms out; this time the server answers,
		// so the token goes, the back-off entry is removed and the registration flag clears.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		waitFor(() -> !server().getTokens().contains(token));
		waitFor(() -> !prefs.contains("GCM_backoff"));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}
}

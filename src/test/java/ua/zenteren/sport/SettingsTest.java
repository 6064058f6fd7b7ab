/*
 * Checks the settings screen. Toggling push registers and unregisters with the server at once,
 * while the official-news and discipline choices reach the news list and the requests once
 * settings close. click taps a preference row by position: 0 is push, 1 official news and 2 the
 * disciplines dialog.
 */
package ua.zenteren.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class SettingsTest extends Hosted {

	private static void click(PreferenceFragment settings, int position) {
		ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
		// The row id passed is simply the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// An always-true condition makes waitFor run the looper and any started services exactly
		// once.
		waitFor(() -> true);
	}

	@Test
	public void pushOffAndOnOfficialNewsAndDisciplinesApplyWhenSettingsClose() {
		MainActivity main = launch();
		ListView news = page(main, 0, R.id.news_listView);
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(main));
		// The update request carries the registration, so the server records the token.
		shadowOf(main).clickMenuItem(R.id.update);
		String token = GCMRegistrar.getRegistrationId(main);
		waitFor(() -> server().getTokens().contains(token));

		shadowOf(main).clickMenuItem(R.id.preferences);
		// The settings activity is built from the intent the menu item started.
		ActivityController<PreferenceActivity> controller = Robolectric.buildActivity(PreferenceActivity.class, nextStarted()).setup();
		waitFor(() -> controller.get().getFragmentManager().findFragmentById(android.R.id.content) != null);
		PreferenceFragment settings = (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
		CheckBoxPreference push = (CheckBoxPreference) settings.findPreference("push_notifications");
		Preference disciplines = settings.findPreference("disciplines");
		assertTrue(push.isChecked());
		// The summary gives the chosen disciplines out of all of them, here all four.
		assertEquals("4 из 4", disciplines.getSummary().toString());

		click(settings, 0);
		waitFor(() -> !server().getTokens().contains(token) && !GCMRegistrar.isRegisteredOnServer(main));
		click(settings, 0);
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(main));

		click(settings, 1);
		click(settings, 2);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Unticking the first discipline and confirming brings the summary to "3 из 4".
		dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "3 из 4".equals(String.valueOf(disciplines.getSummary())));

		// Closing settings applies the choices: the official rows and the unticked discipline's
		// rows leave the list.
		controller.pause().stop().destroy();
		assertRows(Arrays.asList("5 December 2025",
				"Каноэ: итоги кубка Украины | Гребля на каноэ | 02:01",
				"Открыт набор в юношескую сборную | Гребля на байдарках | 02:00"), news);
		shadowOf(main).clickMenuItem(R.id.update);
		// Only the last recorded request is checked, for the disciplines parameter sent after the
		// change.
		waitFor(() -> "00111".equals(server().getRequests().get(server().getRequests().size() - 1).get("disciplines")));
	}

	@Test
	public void openingSettingsBeforeTheRegistrationIsRecordedLeavesPushOn() {
		Robolectric.buildActivity(StartupActivity.class, launcher()).setup();
		// Settings open before following to the main screen, so before the registration is
		// recorded.
		PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		MainActivity main = follow(MainActivity.class);

		waitFor(() -> GCMRegistrar.isRegisteredOnServer(main));
		// Passing false as the default means only a stored true passes, so opening settings early
		// must not switch push off.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("push_notifications", false));
	}
}

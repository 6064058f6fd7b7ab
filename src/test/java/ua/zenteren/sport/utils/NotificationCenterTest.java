/*
 * Builds the push extras bundle of a message and an update count and hands it to the
 * NotificationCenter singleton. It then reads back notification 0 from Robolectric's notification
 * manager shadow to check its title and inbox lines.
 */
package ua.zenteren.sport.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ua.zenteren.sport.Hosted;

public class NotificationCenterTest extends Hosted {
	private final Context context = RuntimeEnvironment.getApplication();

	private Notification show(String message, int updates) {
		Bundle data = new Bundle();
		data.putString("message", message);
		data.putString("updates", String.valueOf(updates));
		NotificationCenter.getInstance().showNotification(context, data);
		// Every notification is read at id 0, so each call must replace the previous one for the
		// checks to see the newest.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void titleTakesThePluralFormOfTheCount() {
		// The title's noun follows Russian plural forms: a count of 1 gives новость, 4 gives
		// новости and 5 gives новостей.
		assertEquals("1 новость", shadowOf(show("a", 1)).getContentTitle().toString());
		assertEquals("4 новости", shadowOf(show("a", 4)).getContentTitle().toString());
		assertEquals("5 новостей", shadowOf(show("a", 5)).getContentTitle().toString());
		assertEquals("21 новостей", shadowOf(show("a", 21)).getContentTitle().toString());
	}

	@Test
	public void listsEachDistinctMessageUntilCleared() {
		show("Итоги кубка", 1);
		show("Новое расписание", 2);
		// Lines accumulate in the singleton across calls, one per distinct message in first-seen
		// order, so repeating a message adds no line.
		assertEquals(Arrays.asList("Итоги кубка", "Новое расписание"), shadowOf(show("Итоги кубка", 3)).getTextLines());
		// clear() empties that list, so the next notification starts over with just its own
		// message.
		NotificationCenter.getInstance().clear();
		assertEquals(Arrays.asList("Новое расписание"), shadowOf(show("Новое расписание", 1)).getTextLines());
	}
}

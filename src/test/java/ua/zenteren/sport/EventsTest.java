/*
 * Checks the events page: its tab host splits past from future events and remembers the chosen tab
 * across a restart, and an event's details centre a map, toggle its layers and export the event to
 * the calendar. The static map helper, which BranchesTest also uses, reaches the GoogleMap through
 * the SupportMapFragment in the given container.
 */
package ua.zenteren.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EventsTest extends Hosted {
	/**
	 * Row texts in the form rows produces; the test expects each of these rows under only one of
	 * the two tabs.
	 */
	private static final String FUTURE = "Чемпионат Украины | Днепр | до 07.06.2030";
	private static final String PAST = "Кубок Киева | Киев | до 18.06.2025";

	static GoogleMap map(MainActivity main, int containerId) {
		return ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(containerId)).getMap();
	}

	@Test
	public void pastAndFutureTabsAndTheChosenTabOutlivesARestart() {
		// Built without a saved bundle, unlike recreatedMain, so this screen loads content itself
		// before the expected row appears.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		ListView events = page(first.get(), 1, R.id.event_listView);
		waitFor(() -> rows(events).contains(FUTURE));

		((TabHost) first.get().findViewById(R.id.tabHost)).setCurrentTab(0);
		// Tab 0 must show the past row and drop the future one.
		waitFor(() -> rows(events).contains(PAST) && !rows(events).contains(FUTURE));
		first.pause().stop().destroy();

		// The saved bundle carries only the updated flag, so tab 0 being current again means the
		// app kept the choice outside the activity's state.
		MainActivity second = recreatedMain();
		ListView restarted = page(second, 1, R.id.event_listView);
		assertEquals(0, ((TabHost) second.findViewById(R.id.tabHost)).getCurrentTab());
		assertTrue(rows(restarted).contains(PAST));
	}

	@Test
	public void detailsPutTheMarkerAtTheEventSwitchLayersAndExportToTheCalendar() {
		MainActivity main = launch();
		ListView events = page(main, 1, R.id.event_listView);
		waitFor(() -> rows(events).contains(FUTURE));
		// rows covers every adapter position, headers included, so indexOf yields the position
		// that tap needs.
		tap(events, rows(events).indexOf(FUTURE));

		GoogleMap map = map(main, R.id.event_map);
		assertEquals(48.4647, map.getCameraPosition().target.latitude, 1e-4);
		assertEquals(35.0462, map.getCameraPosition().target.longitude, 1e-4);
		Button layers = (Button) main.findViewById(R.id.event_map_layers_toggler);
		layers.performClick();
		// The first click switches to the hybrid map and relabels the button with the normal-map
		// text; the next click switches back.
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		assertEquals(main.getString(R.string.map_normal), layers.getText().toString());
		layers.performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

		shadowOf(main).clickMenuItem(R.id.calendar);
		// The calendar intent carries the title, begin and end times in milliseconds (end is
		// 259200000 ms after begin), and the same "lat N, lon E" location form that the maps link
		// uses.
		Intent calendar = nextStarted();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("Чемпионат Украины", calendar.getStringExtra("title"));
		assertEquals(1906790400000L, calendar.getLongExtra("beginTime", 0));
		assertEquals(1907049600000L, calendar.getLongExtra("endTime", 0));
		assertEquals("48.4647N,35.0462E", calendar.getStringExtra("eventLocation"));
	}

}

/*
 * Base class for every test here: it runs them under Robolectric, starts one content server shared
 * by all of them, and resets the app's statics before each test. Tests drive the app through its
 * helpers: launch or recreatedMain builds the main screen, page switches the pager, tap and rows
 * work the lists, and nextStarted and follow pick up started activities. waitFor is the loop that
 * every wait goes through: it runs queued main-looper work and any started services until a
 * condition holds or ten seconds pass.
 */
package ua.zenteren.sport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import ua.zenteren.sport.database.DbOpenHelper;
import ua.zenteren.sport.fragments.BaseList;
import ua.zenteren.sport.utils.NotificationCenter;

/**
 * Does the Android host's part that Robolectric leaves to the caller: a fresh process for each
 * test, the main looper run while the app's threads work, the services and activities the app
 * asks for started. The content server stand-in runs once for the JVM, and the app's settings
 * point at it before the app's classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Hosted {
	/**
	 * Shared by every test class in the JVM, so a test that stops it must restart it before it
	 * ends.
	 */
	private static ContentServer server;

	@BeforeClass
	public static synchronized void startServer() throws Exception {
		// The null check under the class lock makes a later class's @BeforeClass reuse the running
		// server instead of starting another; the fau.content property can name a different
		// content file.
		if (server == null) {
			server = new ContentServer(new File(System.getProperty("fau.content", "stubs/server/content.json")));
			// Both settings point at the same server, so content loads and push registration calls
			// both reach it and its recorded requests and tokens.
			System.setProperty("fau.site_url", server.getUrl());
			System.setProperty("fau.gcm_server_url", server.getUrl());
		}
	}

	public static ContentServer server() {
		return server;
	}

	/** What a new process starts without: the statics the last test's app left behind. */
	@Before
	public void newProcess() throws Exception {
		// Clearing these statics makes the next screen open a new database helper and measure the
		// screen again, and it empties _activeItemIds and the NotificationCenter, as a restarted
		// process would start.
		setStatic(DbOpenHelper.class, "_instance", null);
		setStatic(FAU.class, "_screenSize", null);
		setStatic(FAU.class, "_screenDensity", null);
		((java.util.Map<?, ?>) getStatic(BaseList.class, "_activeItemIds")).clear();
		NotificationCenter.getInstance().clear();
	}

	/** Runs the main looper until the condition holds, starting the services asked for meanwhile. */
	public static void waitFor(BooleanSupplier condition) {
		// The condition is checked after each pass, so it gets one more check even past the 10000
		// ms limit; passes are about 20 ms apart.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void runStartedServices() {
		Intent intent;
		// getNextStartedService removes each intent it returns, so the loop also drains services
		// started by the ones it has just run.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				// Each service is created and given one start command, with flags 0 and start id
				// 1; this code never destroys it.
				Robolectric.buildService(type, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Launches the app as its user does, first launch included, and returns the main screen. */
	public static MainActivity launch() {
		AtomicInteger loads = new AtomicInteger();
		// Registered before the splash starts, so neither finish broadcast can go by uncounted.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loads.incrementAndGet();
			}
		}, new IntentFilter(FAU.ACTION_CONTENT_UPDATE_FINISHED));
		Robolectric.buildActivity(StartupActivity.class, launcher()).setup();
		MainActivity main = follow(MainActivity.class);
		// The splash's load, then the main screen's own.
		waitFor(() -> loads.get() == 2);
		return main;
	}

	/** Waits for the list to show these rows. */
	public static void assertRows(List<String> expected, ListView list) {
		try {
			waitFor(() -> expected.equals(rows(list)));
		} catch (AssertionError timedOut) {
			// Reached only on timeout; it repeats the comparison so that the failure message shows
			// both lists.
			assertEquals(expected, rows(list));
		}
	}

	/** A recreated main screen: it shows the database as it is, without loading. */
	public static MainActivity recreatedMain() {
		Bundle saved = new Bundle();
		saved.putBoolean("updated", true);
		return Robolectric.buildActivity(MainActivity.class).setup(saved).get();
	}

	/** The app's own options menu item; the host keeps no copy of it. */
	public static MenuItem menuItem(MainActivity main, int id) {
		try {
			// Reflection is needed because _menu is private to MainActivity.
			Field menu = MainActivity.class.getDeclaredField("_menu");
			menu.setAccessible(true);
			return ((Menu) menu.get(main)).findItem(id);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the list row at the position. */
	public static void tap(ListView list, int position) {
		// The view passed is a new one built by the adapter, not the row on screen; the idle then
		// runs whatever the click posted.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Intent launcher() {
		// Matches the intent Android sends when the user opens the app from the launcher.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), StartupActivity.class.getName());
	}

	/** Shows the page and waits until its list, if given, has rows. */
	public static ListView page(MainActivity main, int page, int listId) {
		((ViewPager) main.findViewById(R.id.screen_pager)).setCurrentItem(page, false);
		// Because && binds tighter than ||, a listId of 0 ends the wait at once; otherwise the
		// list must exist and its adapter must hold at least one row.
		waitFor(() -> listId == 0 || main.findViewById(listId) != null
				&& ((ListView) main.findViewById(listId)).getAdapter().getCount() > 0);
		return listId == 0 ? null : (ListView) main.findViewById(listId);
	}

	/** The intent of the next activity the app started. */
	public static Intent nextStarted() {
		// Idling first lets activity starts posted to the looper be recorded; the result is null
		// when nothing was started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity of the given type and starts it as Android would. */
	public static <T extends Activity> T follow(Class<T> type) {
		// A one-slot array holds the match because the lambda may only use effectively final
		// locals.
		Intent[] started = new Intent[1];
		waitFor(() -> {
			// Each call removes the intent it returns, so activities of other types started
			// meanwhile are dropped.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
				started[0] = next;
			}
			return started[0] != null;
		});
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** The texts each row of the list shows, its fields joined by " | ". */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Every adapter position is built, whether on screen or not; for example a header with one
		// TextView gives just its text, and a row with three gives "a | b | c".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			collectTexts(list.getAdapter().getView(i, null, list), texts);
			rows.add(String.join(" | ", texts));
		}
		return rows;
	}

	/** The shown views of the given type under the root. */
	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// A matching shown view ends the descent there; otherwise groups are searched child by
		// child, so a ProgressBar nested anywhere is found if it is shown.
		if (root.isShown() && type.isInstance(root)) {
			found.add(type.cast(root));
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	private static void collectTexts(View view, List<String> texts) {
		// TextView subclasses such as Button count too, and texts are gathered depth-first in
		// child order, which is the order rows joins them in.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * The field is private and static, so it is read through reflection with a null receiver.
	 */
	private static Object getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// The same reflection with a null receiver, here to overwrite the static.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}

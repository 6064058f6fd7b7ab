/*
 * Application subclass that holds app-wide static state and helpers: site and push-server URLs,
 * broadcast action names, cached screen size and density, the shared image cache and a toast
 * helper. onCreate must run before any static getter, because it stores the context, window
 * manager and cache those getters read. Push registration goes from registerGCMReceiver to the GCM
 * library, whose callbacks in GCMIntentService broadcast register or unregister actions. The
 * receiver added here forwards those intents to GCMServerService. Screen size and density together
 * select the image size strings for details and list images.
 */
package ua.zenteren.sport;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;

import ua.zenteren.sport.utils.ImageCache;

public class FAU extends Application {

	private static final String TAG = "ua.zenteren.sport.FAU";
	
	public static final String SITE_URL = System.getProperty("fau.site_url", "http://sportnews.example");
	public static final String STATIC_URL= "http://s1.sportnews.example/new";
	public static final String GCM_SERVER_URL = System.getProperty("fau.gcm_server_url", "http://push.sportnews.example");
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Template with five %s slots that String.format fills in order: t, v, os, token and
	 * disciplines.
	 */
	public static final String JSON_URL = SITE_URL + "/mobile.json?t=%s&v=%s&device=google&os=%s&token=%s&disciplines=%s";
	
	public static final int WEBVIEW_FONT_SIZE = 14;
	
	public static final String DATE_FORMAT = "d MMMM yyyy";
	public static final String DATE_TIME_FORMAT = "d MMMM yyyy, HH:mm";
	
	public static final String ACTION_UPDATE_CONTENT = "ua.zenteren.ACTION_UPDATE_CONTENT";
	
	public static final String ACTION_CONTENT_UPDATE_STARTED = "ua.zenteren.ACTION_CONTENT_UPDATE_STARTED";
	public static final String ACTION_CONTENT_UPDATE_FINISHED = "ua.zenteren.ACTION_CONTENT_UPDATE_FINISHED";
	public static final String ACTION_CONTENT_UPDATE_FAILED = "ua.zenteren.ACTION_CONTENT_UPDATE_FAILED";
	public static final String ACTION_CONTENT_UPDATES_AVAILABLE = "ua.zenteren.ACTION_CONTENT_UPDATES_AVAILABLE";
	
	public static final String GCM_ACTION_REGISTER = "ua.zenteren.GCM_ACTION_REGISTER";
	public static final String GCM_ACTION_UNREGISTER = "ua.zenteren.GCM_ACTION_UNREGISTER";
	public static final String GCM_ACTION_UPDATE = "ua.zenteren.GCM_ACTION_UPDATE";

	/**
	 * Set once in onCreate. Every static helper reads it through getContext, so they fail if
	 * called before the application is created.
	 */
	private static Context _context;
	
	private BroadcastReceiver _receiver;

	@Override
	public void onCreate() {
		super.onCreate();

		Crashlytics.start(this);

		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// getMemoryClass gives the per-app heap limit in megabytes. With 64, the cache size below
		// is 1024*1024*64/8 = 8388608.
		int memClass = activityManager.getMemoryClass();

		// Use 1/8th of the available memory for this memory cache.
		int cacheSize = 1024 * 1024 * memClass / 8;

		_context = this;
		_windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		_imageCache = new ImageCache(cacheSize);
		
		// The receiver reference is kept in a field so onTerminate can unregister it.
		addBroadcastReceiver();
	}
	
	@Override
	public void onTerminate() {
		Log.d(TAG, "onTerminate");
		
		unregisterReceiver(_receiver);
		
		super.onTerminate();
	}

	public static Context getContext() {
		return _context;
	}
	
	
	
	/*
	 * Screen
	 */

	private static WindowManager _windowManager;

	private enum Orientation {
		LAND, PORT
	}

	private enum Density {
		LOW, MID, HIGH, XHIGH
	}

	private enum Screen {
		SMALL, MEDIUM, LARGE, XLARGE
	}

	/**
	 * Density is computed once and cached for the process. _metrics is a shared buffer that
	 * getScreenDensity, getScreenWidth and getScreenHeight all overwrite.
	 */
	private static Density _screenDensity = null;
	private static DisplayMetrics _metrics = new DisplayMetrics();

	public static float getDensity() {
		return getContext().getResources().getDisplayMetrics().density;
	}

	public static Orientation getOrientation() {
		return isPortrait() ? Orientation.PORT : Orientation.LAND;
	}

	/**
	 * Maps the display's dpi bucket to a Density on the first call and caches it. Unlisted values
	 * fall through the default label into HIGH, and both XHIGH and XXHIGH map to XHIGH.
	 */
	public static Density getScreenDensity() {
		if (_screenDensity != null) {
			return _screenDensity;
		}

		_windowManager.getDefaultDisplay().getMetrics(_metrics);

		switch (_metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			_screenDensity = Density.LOW;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			_screenDensity = Density.MID;
			break;
		default:
		case DisplayMetrics.DENSITY_HIGH:
			_screenDensity = Density.HIGH;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
		case DisplayMetrics.DENSITY_XXHIGH:
			_screenDensity = Density.XHIGH;
			break;
		}

		return _screenDensity;
	}

	private static Screen _screenSize = null;

	/**
	 * Masks screenLayout down to its size bits and caches the result. Unknown and undefined sizes
	 * fall through to MEDIUM, so a value is always assigned.
	 */
	public static Screen getScreenSize() {
		if (_screenSize != null) {
			return _screenSize;
		}

		int screenLayout = getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenLayout) {
		default:
			// we default to medium in case it's unknown
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
			_screenSize = Screen.MEDIUM;
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			_screenSize = Screen.SMALL;
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			_screenSize = Screen.LARGE;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			_screenSize = Screen.XLARGE;
			break;
		}

		return _screenSize;
	}

	/**
	 * SMALL and MEDIUM screens count as phones, so the cached size alone decides phone versus
	 * tablet.
	 */
	public static boolean isPhone() {
		return getScreenSize() == Screen.SMALL || getScreenSize() == Screen.MEDIUM;
	}

	public static boolean isPortrait() {
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Returns 0 when the package lookup fails; the exception is logged rather than rethrown.
	 */
	public static int getAppVersionCode() {
		int versionCode = 0;

		try {
			String packageName = getContext().getPackageName();
			versionCode = getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * Uses the same lookup as getAppVersionCode and yields an empty string on failure, which
	 * GCMServerService then sends as the version.
	 */
	public static String getAppVersionName() {
		String versionName = "";

		try {
			String packageName = getContext().getPackageName();
			versionName = getContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

		return versionName;
	}

	public static int getScreenWidth() {
		_windowManager.getDefaultDisplay().getMetrics(_metrics);
		return _metrics.widthPixels;
	}

	public static int getScreenHeight() {
		_windowManager.getDefaultDisplay().getMetrics(_metrics);
		return _metrics.heightPixels;
	}
	
	
	
	/*
	 * Utils
	 */

	public static void registerGCMReceiver() {
		// checkDevice throws when the device lacks GCM support. Registration is then skipped with
		// only a log entry.
		try {
			GCMRegistrar.checkDevice(getContext());
		} catch (UnsupportedOperationException e) {
			Log.e(TAG, "GCM Failed: " + e.getMessage());

			return;
		}
		
		GCMRegistrar.checkManifest(getContext());

		final String regId = GCMRegistrar.getRegistrationId(getContext());

		// An empty id means the device is not yet registered. The registration result arrives
		// later in GCMIntentService.onRegistered, which broadcasts GCM_ACTION_REGISTER.
		if (regId.equals("")) {
			Log.d(TAG, "Registering GCM");

			GCMRegistrar.register(getContext(), GCM_SENDER_ID);
		} else {
			Log.d(TAG, "GCM already registered");
		}
	}

	public static void unregisterGCMReceiver() {
		Log.d(TAG, "Unregistering GCM");

		// The library reports back through GCMIntentService.onUnregistered, which broadcasts
		// GCM_ACTION_UNREGISTER so the server call can run.
		GCMRegistrar.unregister(getContext());
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that initializes
	 * FAU. showMessage can be called from other threads, and the toast is shown on that thread.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message = msg.getData().getString("message");

			Toast.makeText(FAU.getContext(), message, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Puts the text under the key "message", the same key handleMessage reads.
	 */
	public static void showMessage(String message) {
		Bundle bundle = new Bundle();
		Message msg = new Message();

		bundle.putString("message", message);
		msg.setData(bundle);

		handler.sendMessage(msg);
	}

	/**
	 * Lookup from screen size, then density, to an image size string. Every Screen and Density
	 * pair has an entry, so the nested get in getDetailsImageSize cannot miss.
	 */
	private static HashMap<Screen, HashMap<Density, String>> detailsImageSizes = new HashMap<Screen, HashMap<Density, String>>() {
		{
			put(Screen.SMALL, new HashMap<Density, String>() {
				{
					put(Density.LOW, "320x160@0.75x");
					put(Density.MID, "320x160@1x");
					put(Density.HIGH, "320x160@1.5x");
					put(Density.XHIGH, "320x160@2x");
				}
			});
			
			put(Screen.MEDIUM, new HashMap<Density, String>() {
				{
					put(Density.LOW, "430x215@0.75x");
					put(Density.MID, "430x215@1x");
					put(Density.HIGH, "430x215@1.5x");
					put(Density.XHIGH, "430x215@2x");
				}
			});
			
			put(Screen.LARGE, new HashMap<Density, String>() {
				{
					put(Density.LOW, "640x320@0.75x");
					put(Density.MID, "640x320@1x");
					put(Density.HIGH, "640x320@1.5x");
					put(Density.XHIGH, "640x320@2x");
				}
			});
			
			put(Screen.XLARGE, new HashMap<Density, String>() {
				{
					put(Density.LOW, "860x430@0.75x");
					put(Density.MID, "860x430@1x");
					put(Density.HIGH, "860x430@1.5x");
					put(Density.XHIGH, "860x430@2x");
				}
			});
		}
	};
	
	/**
	 * List images use one size for every screen and vary only with density.
	 */
	private static HashMap<Density, String> listImageSizes = new HashMap<Density, String>() {
		{
			put(Density.LOW, "70x50@0.75x");
			put(Density.MID, "70x50@1x");
			put(Density.HIGH, "70x50@1.5x");
			put(Density.XHIGH, "70x50@2x");
		}
	};
	
	public static String getDetailsImageSize() {
		return detailsImageSizes.get(getScreenSize()).get(getScreenDensity());
	}

	public static String getListImageSize() {
		return listImageSizes.get(getScreenDensity());
	}

	private static ImageCache _imageCache = null;

	public static ImageCache getImageCache() {
		return _imageCache;
	}
	
	
	/**
	 * Listens for the register and unregister actions and redirects each intent to
	 * GCMServerService, keeping its action and GCM_regId extra. The server call therefore runs on
	 * that IntentService's worker thread, not in this receiver.
	 */
	private void addBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(GCM_ACTION_REGISTER);
		intentFilter.addAction(GCM_ACTION_UNREGISTER);
		
		// Forwards GCM registration broadcasts to the push server service
		_receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d(TAG, "received broadcast " + intent.getAction());
				intent.setClass(context, GCMServerService.class);
				startService(intent);
			}
		};
		
		// Only senders holding the app's own GCM permission may trigger these actions
		registerReceiver(_receiver, intentFilter, getPackageName() + ".permission.C2D_MESSAGE", null);
	}
	
}

/*
 * Gates app launch on a stored version number. When the stored version matches the app's version
 * code, it opens MainActivity at once. Otherwise it shows a splash, deletes the database and the
 * lastUpdate preference, registers for push if that is enabled and loads content, opening
 * MainActivity only when a load finishes. A receiver created in the constructor follows the load
 * broadcasts to show progress or a no-internet dialog. onDestroy tolerates that receiver being
 * already unregistered or never registered.
 */
package ua.zenteren.sport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import ua.zenteren.sport.database.DbOpenHelper;
import ua.zenteren.sport.utils.LoadContentTask;

public class StartupActivity extends Activity {
    private static final String TAG = "ua.zenteren.sport.StartupActivity";
    private BroadcastReceiver _receiver;
    private Context _context;

    public StartupActivity() {
        super();
        _context = this;
        // Calls findViewById, so it is registered only after the splash layout is set. The failed
        // action hides progress and asks for internet. Any other action, which can only be the
        // finished one, opens MainActivity, unregisters the receiver and closes this screen.
        _receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                View progress = findViewById(R.id.progress_wrap);

                if (action.equals(FAU.ACTION_CONTENT_UPDATE_STARTED)) {
                    progress.setVisibility(View.VISIBLE);
                } else if (action.equals(FAU.ACTION_CONTENT_UPDATE_FAILED)) {
                    progress.setVisibility(View.INVISIBLE);
                    askForInternet();
                } else {
                    Log.d(TAG, action);

                    progress.setVisibility(View.INVISIBLE);

                    Intent mainActivityIntent = new Intent(_context, MainActivity.class);
                    startActivity(mainActivityIntent);

                    unregisterReceiver(this);
                    finish();
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
        // A missing version reads as 0, so it matches only an app version code of 0.
        int version = preferences.getInt("version", 0);
        // Push counts as on unless the user has stored false.
        boolean isNotificationsEnabled = preferences.getBoolean("push_notifications", true);

        if (version == FAU.getAppVersionCode()) {
            startActivity(new Intent(_context, MainActivity.class));
            // Calling finish() inside onCreate skips onStart, so no load is started on this path.
            finish();
        } else {
            setContentView(R.layout.splash);

            // The receiver is registered before any data is cleared, so the load that onStart
            // begins is followed from its first broadcast.
            _registerReceiver();
            deleteDatabase(DbOpenHelper.DB_NAME);
            PreferenceManager.getDefaultSharedPreferences(_context)
                    .edit()
                    .remove("lastUpdate")
                    .commit();

            if (FAU.isPhone()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }

            if (isNotificationsEnabled) {
                FAU.registerGCMReceiver();
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();

        // The receiver is never registered on the fast path and is already unregistered after a
        // finished load. The IllegalArgumentException from either case is caught and logged.
        try {
            unregisterReceiver(_receiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    private void _registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(FAU.ACTION_CONTENT_UPDATE_STARTED);
        filter.addAction(FAU.ACTION_CONTENT_UPDATE_FAILED);
        filter.addAction(FAU.ACTION_CONTENT_UPDATE_FINISHED);

        registerReceiver(_receiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start of the splash path, so coming back from Wi-Fi settings retries the
        // load.
        new LoadContentTask(this).execute();
    }

    public void askForInternet() {
        AlertDialog alert = new AlertDialog.Builder(this).create();

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else {
                    finish();
                }
            }
        };
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setTitle(getString(R.string.internet_alert_title));
        alert.setMessage(getString(R.string.internet_alert_text));

        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.internet_alert_ok), listener);
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), listener);
        // The dialog can't be dismissed without a choice: settings leads to a retry on return, and
        // cancel closes this screen.
        alert.setCancelable(false);
        alert.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
        // Locks the screen to its current orientation once a configuration change reaches this
        // activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }
}

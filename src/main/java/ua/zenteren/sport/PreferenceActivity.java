/*
 * Shows the app settings and keeps push registration in step with the push_notifications checkbox.
 * Before Honeycomb the screen is built from the XML resource directly; otherwise a
 * PreferenceFragment fills the content area. A change listener, registered in onCreate and removed
 * in onDestroy, registers or unregisters the GCM receiver whenever that key changes. Leaving the
 * screen broadcasts the update-finished action.
 */
package ua.zenteren.sport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import ua.zenteren.sport.fragments.PreferenceFragment;

public class PreferenceActivity extends android.preference.PreferenceActivity {
    private static final String TAG = "ua.zenteren.sport.PreferenceActivity";
    private SharedPreferences _preferences;
    private SharedPreferences.OnSharedPreferenceChangeListener _preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Other keys are ignored, and the newly stored value decides whether to register or
            // unregister.
            if (key.equals("push_notifications")) {
                boolean isNotificationsEnabled = sharedPreferences.getBoolean(key, false);

                if (isNotificationsEnabled) {
                    FAU.registerGCMReceiver();
                } else {
                    FAU.unregisterGCMReceiver();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        _preferences = PreferenceManager.getDefaultSharedPreferences(this);
        _preferences.registerOnSharedPreferenceChangeListener(_preferenceChangeListener);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            //noinspection deprecation
            addPreferencesFromResource(R.xml.preferences);

            // Get the notifications preference
            CheckBoxPreference notifications = (CheckBoxPreference) findPreference("push_notifications");
            // Shows the actual server registration state rather than the stored checkbox value,
            // which stays as the user set it, so showing it registers or unregisters nothing.
            notifications.setPersistent(false);
            notifications.setChecked(GCMRegistrar.isRegisteredOnServer(this));
            notifications.setPersistent(true);
        } else {
            // Honeycomb and later use fragment-based preferences, so the deprecated resource path
            // above serves older versions only.
            getFragmentManager().beginTransaction().replace(android.R.id.content, new PreferenceFragment()).commit();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // MainActivity treats this action as the end of a load and clears its refresh spinner.
        sendBroadcast(new Intent(FAU.ACTION_CONTENT_UPDATE_FINISHED));
        _preferences.unregisterOnSharedPreferenceChangeListener(_preferenceChangeListener);
        super.onDestroy();
    }
}

package ua.zenteren.sport.fragments;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import ua.zenteren.sport.R;

/**
 * Settings screen loaded from R.xml.preferences.
 */
public class PreferenceFragment extends android.preference.PreferenceFragment {
    private static final String TAG = "ua.zenteren.sport.fragments.PreferenceFragment";

    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // The checkbox reflects the current GCM server registration, not the stored preference
        // value, which is left as it is. The cast throws if the key is not a checkbox.
        final CheckBoxPreference notifications = (CheckBoxPreference) findPreference("push_notifications");
        notifications.setPersistent(false);
        notifications.setChecked(GCMRegistrar.isRegisteredOnServer(getActivity()));
        notifications.setPersistent(true);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }
}

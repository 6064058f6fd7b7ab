/*
 * Receives a broadcast and passes the context and the intent's extras bundle, which is null when
 * the intent carries none, to showNotification on the shared NotificationCenter instance.
 */
package ua.zenteren.sport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import ua.zenteren.sport.utils.NotificationCenter;

public class NotificationsReceiver extends BroadcastReceiver {
    private static final String TAG = "ua.zenteren.sport.NotificationsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive()");
        Bundle data = intent.getExtras();
        NotificationCenter notificationCenter = NotificationCenter.getInstance();
        notificationCenter.showNotification(context, data);
    }
}

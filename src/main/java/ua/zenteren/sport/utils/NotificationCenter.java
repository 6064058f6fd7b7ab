/*
 * Shows one combined news notification. Each message text is added once to a process-wide list,
 * and every call re-posts the notification under id 0 with all collected lines in inbox style and
 * a title counting the updates. Tapping it opens MainActivity with the content-update action.
 * clear() empties the list, so the next notification starts with only its own line.
 */
package ua.zenteren.sport.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.MainActivity;
import ua.zenteren.sport.R;

public class NotificationCenter {
	private static final String TAG = NotificationCenter.class.getName();
	/**
	 * Lazy singleton with a double check; volatile makes the fully built instance visible to other
	 * threads.
	 */
	private static volatile NotificationCenter instance = null;
	private static final List<String> messages = new ArrayList<String>();
	
	private NotificationCenter() { }
	
	public static NotificationCenter getInstance() {  
		if(instance == null) {  
			synchronized(NotificationCenter.class) {
				if(instance == null) {  
					instance = new NotificationCenter();  
				}
			}
		}
		return instance;  
	}
	
	public void showNotification(Context context, Bundle data) {
		Intent intent = new Intent(context, MainActivity.class);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String message = data.getString("message");
		// "updates" must be a decimal string; anything else throws NumberFormatException.
		int updates = Integer.parseInt(data.getString("updates"));
		
		NotificationCompat.InboxStyle list = new NotificationCompat.InboxStyle();
		if (!messages.contains(message)) {
			messages.add(message);
		}

		for (String msg : messages) {
			list.addLine(msg);
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.setAction(FAU.ACTION_UPDATE_CONTENT);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setContentTitle(getMessage(context, updates))
				.setContentText(message)
				.setContentIntent(pIntent)
				.setSmallIcon(R.drawable.notification_icon_no_border)
				.setStyle(list);

		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
			
		// The fixed id 0 replaces the previous notification instead of adding another.
		notificationManager.notify(0, notification);
	}
	
	private String getMessage(Context context, int updates) {
		String form;
		String[] plurals = context.getResources().getStringArray(R.array.news_plurals);
		
		// Picks one of three plural forms: 1 uses the first, 5 and above the third, and anything
		// else (0, 2 to 4, negatives) the second. So 3 gives "3 " plus the second form, and 21
		// gives the third.
		if (updates == 1) {
			form = plurals[0];
		} else if (updates >= 5) {
			form = plurals[2];
		} else {
			form = plurals[1];
		}
		
		return String.format("%s %s", updates, form); 
	}
	
	public void clear() {
		Log.d(TAG, "clear()");
		messages.clear();
	}
}

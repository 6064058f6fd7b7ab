/*
 * Receives GCM callbacks and turns each one into a broadcast. A pushed message becomes an ordered
 * ACTION_CONTENT_UPDATES_AVAILABLE broadcast carrying the message extras. A registration change
 * becomes a register or unregister broadcast with the id under "GCM_regId", which FAU's receiver
 * hands to GCMServerService.
 */
package ua.zenteren.sport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "ua.zenteren.sport.GCMIntentService";

	/**
	 * The system creates the service through this no-argument constructor, so it supplies the
	 * fixed sender id.
	 */
	public GCMIntentService() {
		this(FAU.GCM_SENDER_ID);
	}

	public GCMIntentService(String... senderIds) {
		super(senderIds);

		Log.d(TAG, "GCM service created");
	}
	
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d(TAG, "onMessage: " + intent.getExtras().toString());
		
		Bundle bundle = intent.getExtras();

		Intent broadcast = new Intent(FAU.ACTION_CONTENT_UPDATES_AVAILABLE);
		
		broadcast.putExtras(bundle);
		
		// Ordered delivery lets higher-priority receivers handle or abort the broadcast before the
		// others see it.
		sendOrderedBroadcast(broadcast, null);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d(TAG, "onError");
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		Log.d(TAG, "Registering with " + regId);

		Intent intent = new Intent(FAU.GCM_ACTION_REGISTER);
		intent.putExtra("GCM_regId", regId);
		sendBroadcast(intent);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.d(TAG, "Unregistering with " + regId);

		Intent intent = new Intent(FAU.GCM_ACTION_UNREGISTER);
		intent.putExtra("GCM_regId", regId);
		sendBroadcast(intent);
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");

		super.onDestroy();
	}
	
}

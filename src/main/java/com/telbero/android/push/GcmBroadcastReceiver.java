package com.telbero.android.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands each to {@link GcmIntentService}, holding a wake lock until the service is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// setComponent makes the same intent explicit, so GcmIntentService receives it with all
		// its extras.
		startWakefulService(context, intent.setComponent(new ComponentName(context, GcmIntentService.class)));
		// GCM delivers an ordered broadcast, and RESULT_OK is the result handed back to it.
		setResultCode(Activity.RESULT_OK);
	}
}

package com.telbero.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app12204.R;
import com.telbero.android.lib.constants.SGPushConstants;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

/**
 * This {@link IntentService} does the actual handling of the GCM message. {@link GcmBroadcastReceiver} (a {@link WakefulBroadcastReceiver}) holds a partial wake lock for this service while the service does its work.
 * When the service is finished, it calls {@link GcmBroadcastReceiver#completeWakefulIntent(Intent)} to release the wake lock.
 */
public class GcmIntentService extends IntentService implements SGPushConstants{

	private NotificationManager notificationManager;
	private boolean isTablet;
	private String logTag = getClass().getSimpleName();

	public GcmIntentService() {
		super("GcmIntentService");
	   }
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// isEmpty() forces the Bundle to unparcel, so the extras read below are loaded here. A
		// message with no extras is skipped but still releases the wake lock at the end.
		if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			* Filter messages based on message type. Since it is likely that GCM will be
			* extended in the future with new message types, just ignore any message types you're
			* not interested in, or that you don't recognize.
			*/
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Log.e(logTag, "PushMessageType : Error");
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				// nothing to do for deleted messages
				
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// The mask keeps only the screen-size bits of screenLayout, which can then be
				// compared against the SCREENLAYOUT_SIZE_* values.
				int screenLayout = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		    
				boolean isLargeScreen = (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE);
				// This must match the rule in SGStartupPage and SGActivityMain. Otherwise a tap
				// could open a different activity class than the one the app launches with.
				this.isTablet = (isLargeScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getResources().getBoolean(R.bool.isTabletApp));
				
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				// The "telbero" extra is the notification id. Without it no notification is
				// posted, although the message was received.
				String notificationId = extras.getString("telbero");
				if(notificationId != null) {
					String title = extras.getString("title");
					String text = extras.getString("text");
					
					// Only the id is forwarded to the activity. Title and text are used for the
					// notification alone.
					Bundle bundle = new Bundle();
					bundle.putString("telbero", notificationId);
					
					Intent launchIntent;
					if(isTablet) {
						launchIntent = new Intent(this, SGActivityTablet.class);
					} else {
						launchIntent = new Intent(this, SGActivitySmartphone.class);
					}
					launchIntent.putExtras(bundle);
					
					// CLEAR_TOP with SINGLE_TOP reuses a running activity of this class, so the
					// tap reaches onNewIntent instead of creating a second instance.
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// The id's hash is the request code, so each id gets its own PendingIntent.
					// UPDATE_CURRENT replaces the extras when the same id arrives again, and
					// ONE_SHOT allows it to fire once.
					PendingIntent finalIntent = PendingIntent.getActivity(this, notificationId.hashCode(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
					
					NotificationCompat.Builder mBuilder =
					        new NotificationCompat.Builder(this)
					        .setSmallIcon(R.drawable.telbero_icon)
					        .setContentTitle(title)
					        .setContentText(text)
					        .setDefaults(Notification.DEFAULT_ALL)
					        .setAutoCancel(true);
					
					mBuilder.setContentIntent(finalIntent);
					// Tag and number both come from the id. A repeated id replaces the shown
					// notification instead of adding another.
					notificationManager.notify(notificationId, notificationId.hashCode() , mBuilder.build());
				} else {
					Log.w(logTag, "can not perform sendNotificationTest() => notificationId is null.");
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

}

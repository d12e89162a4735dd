/*
 * Sets up crash and error reporting, decides whether the tablet layout applies, and initializes
 * the base activity before its own onCreate runs. Push notifications arrive as the "telbero"
 * extra. checkPushMessage passes each new id to the app controller once and skips an id equal to
 * the last one seen. The smartphone and tablet subclasses call checkPushMessage and sendAppVersion
 * after this onCreate returns; onNewIntent repeats the push check for intents delivered to a
 * running activity.
 */
package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbero.android.app12204.R;
import com.telbero.android.constants.SGAppConstants;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.SGAppController;
import com.telbero.android.lib.controller.SGCrashReporter;
import com.telbero.android.lib.controller.SGErrorReporter;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialogListener;

public class SGActivityMain extends SGActivityAbstract implements SGAppConstants, SGServerConfigDialogListener {
   
   /**
    * Static, so it outlives activity re-creation within the process and is shared by the
    * smartphone and tablet activities.
    */
   private static String lastNotificationId;
    
   @Override
   public void onCreate(Bundle savedInstanceState) {
      
	   if(!isDebug()) {
		   uncaughtExceptionHandler = SGCrashReporter.getInstance(this);
		   ((SGCrashReporter) uncaughtExceptionHandler).setLogUrl("https://api.storefront.example/applog/crash");
		   Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
	   }
		errorReporter = SGErrorReporter.getInstance(this);
		errorReporter.setLogUrl("https://api.storefront.example/applog/error");
		errorReporter.setLogLevel(Log.ERROR);
	   
		// The mask keeps only the size bits; sizes are ordered, so both large and xlarge pass.
		final boolean isLargeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		boolean isTablet = (isLargeScreen && SGActivityAbstract.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB) && getResources().getBoolean(R.bool.isTabletApp));
		
		final boolean debug = getResources().getBoolean(R.bool.debug);
	   
	   // Runs before super.onCreate, so these settings are already in place when the base class's
	   // onCreate executes.
	   initialize("testTesttest", SGClientContentProvider.getAuthority(), "1.1.5", debug,
	    		   isTablet,
	    		   getResources().getString(R.string.appIdentifier),
	    		   getResources().getString(R.string.apiUrl));
	   
	   super.onCreate(savedInstanceState);
   }
   
   protected final boolean checkPushMessage() {
		Bundle b = getIntent().getExtras();
		boolean pushMessageReceived = false;
		
		if(b != null) {
			String notificationId = b.getString("telbero");
			
			if(notificationId != null) {
				// If the id "abc" arrives twice, the second call does nothing and returns false;
				// while lastNotificationId is null, any id is opened.
				if(lastNotificationId != null && notificationId.equals(lastNotificationId)) {
					// notification was already opened, nothing to do
					
				} else {
					if(isDebug()) Toast.makeText(this, "checkPushMessage => open push notification with notificationId: " + notificationId, Toast.LENGTH_LONG).show();
					lastNotificationId = notificationId;
					appController.openPushNotification(notificationId);
				
					pushMessageReceived = true;
				}
			} else {
				// Reached when extras exist but lack "telbero", so the logged id is always null.
				Log.w(logTag, "checkPushMessage => no notification found with id: " + notificationId );
			}
		}
		
		return pushMessageReceived;
	}

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   public void onStart() {
      super.onStart();
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }
   
   protected final void sendAppVersion() {
	   // send the current version of the app
		String appVersion = null;
		// Try to read current app version
		try {
			// If the lookup fails, appVersion stays null and is still sent below.
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if(appController == null)
			appController = SGAppController.getInstance(this);
		
		if(appController != null)
			appController.sendAppVersion(appVersion);
	}

   @Override
   public final void onServerConfigConfirmed() {
      this.sendAppVersion();
   }
   @Override
   public final void onServerConfigCanceled() {
      // Cancelling the dialog acts like pressing Back.
      this.onBackPressed();
   }
   
   @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in checkPushMessage would still return the launching intent
		// and miss the new notification id.
		setIntent(intent);
		this.checkPushMessage();
	}
}

package com.telbero.android.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app12204.R;

/**
 * The empty activity only for app-startup switch
 */
public class SGStartupPage extends Activity {
	/**
	 * Selects the startup activity based on the device capabilities.
	 * 
	 * @param savedInstanceState
	 *           If the activity is being re-initialized after previously being shut down then this Bundle contains the data it most recently supplied in
	 *           onSaveInstanceState(Bundle). Note: Otherwise it is null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The mask isolates the size bits, and only LARGE or bigger counts as large.
		final boolean isLargeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

		// Boolean, if the device is currently deemed capable of running the tablet GUI or not.
		final boolean isTablet = (isLargeScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getResources().getBoolean(R.bool.isTabletApp));

		// This rule must agree with SGActivityMain and GcmIntentService so that launch and push
		// open the same activity class.
		if (isTablet) {
			startTargetActivity(new Intent(getBaseContext(), SGActivityTablet.class), null);
		} else {
			startTargetActivity(new Intent(getBaseContext(), SGActivitySmartphone.class), null);
		}
	}

	/**
	 * Starts the passed {@link Intent} if it isn't null and finishes this activity.
	 * 
	 * @param i
	 *           The {@link Intent} to start when transitioning to the next {@link SGActivityAbstract} implementation.
	 * @param extras
	 *           A {@link Bundle}; currently not used.
	 */
	private void startTargetActivity(final Intent i, final Bundle extras) {
		// finish() runs right after starting the target, so this page leaves the back stack. The
		// extras argument is never used.
		if (i != null) {
			startActivityForResult(i, 0);
			finish();
		}
	}
}

/*
 * Base activity that sets up the singleton SGAppController with the app's key and flags. It reads
 * and writes string preferences through the content provider whose authority initialize receives.
 * Subclasses must call initialize before any preference access, since preferenceUri builds its
 * URIs from that authority. The layout fields, errorReporter and the exception handler are not
 * assigned here. errorReporter must be set before the background and foreground callbacks fire,
 * because both log through it at INFO.
 */
package com.telbero.android.lib.view;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.Interface.SGLifecycleListener;
import com.telbero.android.lib.controller.SGAppController;
import com.telbero.android.lib.controller.SGErrorReporter;
import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;

/**
 * The base of the app's activities: the controller, the reporters, the layout's containers and the app's preferences.
 */
public abstract class SGActivityAbstract extends FragmentActivity implements SGLifecycleListener {

	protected String logTag = getClass().getSimpleName();
	protected Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
	protected SGErrorReporter errorReporter;
	protected SGAppController appController;

	protected FrameLayout mainContentLayout;
	protected FrameLayout navigationBarLayout;
	protected FrameLayout menuBarLayout;
	protected ViewGroup contentContainer;
	protected SGSplashScreenContainer splashScreenContainer;
	protected SGPushOverlayContainer pushOverlayContainer;

	private String authority;

	public static boolean isSdkAtLeast(int sdk) {
		return Build.VERSION.SDK_INT >= sdk;
	}

	protected boolean isDebug() {
		// Reads the FLAG_DEBUGGABLE bit of the installed application info, not the debug value
		// passed to initialize.
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	protected void initialize(String apiKey, String authority, String libraryVersion, boolean debug, boolean tablet, String appIdentifier, String apiUrl) {
		this.authority = authority;
		appController = SGAppController.getInstance(this);
		appController.initialize(apiKey, libraryVersion, debug, tablet, appIdentifier, apiUrl);
	}

	private Uri preferenceUri(String key) {
		return Uri.parse("content://" + authority + "/" + key);
	}

	public String getStringPreference(String key) {
		Cursor cursor = getContentResolver().query(preferenceUri(key), null, null, null, null);
		try {
			// An absent key leaves the cursor empty, so null is returned; finally closes the
			// cursor on both paths.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public int getIntPreference(String key, int defaultValue) {
		String value = getStringPreference(key);
		// Only a missing value falls back to the default; a stored non-numeric string makes
		// parseInt throw NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public void setPreference(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("value", value);
		// The provider's insert forwards to update, so this overwrites any value already stored
		// for the key.
		getContentResolver().insert(preferenceUri(key), values);
	}

	@Override
	public void onAppWentToBackground() {
		errorReporter.log(Log.INFO, logTag, "app went to the background");
	}

	@Override
	public void onAppCameToForeground() {
		errorReporter.log(Log.INFO, logTag, "app came to the foreground");
	}
}

/*
 * Counts activities that are between onStart and onStop and tells the listener only on the changes
 * from 0 to 1 and from 1 to 0. Switching between two activities therefore fires nothing, because
 * the next one starts before the previous one stops.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telbero.android.lib.controller.Interface.SGLifecycleListener;

/**
 * Counts the app's started activities: the app goes to the background when the count falls to 0 and comes back when it rises from 0.
 */
public class SGLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	private final SGLifecycleListener listener;
	private int startedActivities;

	public SGLifecycleCallbacks(SGLifecycleListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// The post-increment compares the old count, so only a start from 0 fires.
		if (startedActivities++ == 0) listener.onAppCameToForeground();
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (--startedActivities == 0) listener.onAppWentToBackground();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
	@Override
	public void onActivityResumed(Activity activity) {}
	@Override
	public void onActivityPaused(Activity activity) {}
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
	@Override
	public void onActivityDestroyed(Activity activity) {
		// Unregisters when the activity acting as listener is destroyed, so a recreated screen
		// leaves only the live activity's registration; the test checks for one after recreate.
		if (activity == listener) activity.getApplication().unregisterActivityLifecycleCallbacks(this);
	}
}

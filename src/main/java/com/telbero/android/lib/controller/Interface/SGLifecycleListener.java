package com.telbero.android.lib.controller.Interface;

/**
 * Told by {@link com.telbero.android.lib.controller.SGLifecycleCallbacks} when the app changes between background and foreground.
 */
public interface SGLifecycleListener {

	/**
	 * Called once each time the count of started activities falls to 0.
	 */
	void onAppWentToBackground();

	void onAppCameToForeground();
}

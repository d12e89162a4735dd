/*
 * Keeps one process-wide controller that sends GET requests to the API server, each on its own
 * thread. A non-2xx answer or an I/O failure is logged through SGErrorReporter at ERROR level.
 * initialize should run before sendAppVersion or openPushNotification, because request reads the
 * key, library version and flags that initialize stores. The static URL and identifier are shared
 * with the server-config dialog.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports the app version and opened push notifications to the API server.
 */
public class SGAppController {

	private static SGAppController instance;
	// The server-config dialog may set these before or after initialize; what it set stays.
	public static String apiUrl;
	public static String appIdentifier;

	private final Context context;
	private String apiKey;
	private String libraryVersion;
	private boolean debug;
	private boolean tablet;

	private SGAppController(Context context) {
		this.context = context;
	}

	public static synchronized SGAppController getInstance(Context context) {
		// The application context is kept, so the singleton holds no reference to the activity
		// that first asked for it.
		if (instance == null) instance = new SGAppController(context.getApplicationContext());
		return instance;
	}

	public void initialize(String apiKey, String libraryVersion, boolean debug, boolean tablet, String appIdentifier, String apiUrl) {
		this.apiKey = apiKey;
		this.libraryVersion = libraryVersion;
		this.debug = debug;
		this.tablet = tablet;
		if (SGAppController.appIdentifier == null) SGAppController.appIdentifier = appIdentifier;
		if (SGAppController.apiUrl == null) SGAppController.apiUrl = apiUrl;
	}

	public void sendAppVersion(String version) {
		request("appversion", "version", version);
	}

	public void openPushNotification(String id) {
		request("push", "id", id);
	}

	private void request(final String path, final String name, final String value) {
		// For example, version "1.0" with identifier "typed id" ends the URL in
		// appversion?app=typed%20id&key=...&version=1.0. apiUrl must end in a slash, because path
		// is appended to it directly.
		final String query = "?app=" + Uri.encode(appIdentifier) + "&key=" + Uri.encode(apiKey) + "&lib=" + Uri.encode(libraryVersion)
				+ "&tablet=" + tablet + "&debug=" + debug + "&" + name + "=" + Uri.encode(value);
		final String url = apiUrl + path + query;
		new Thread(() -> {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				int code = connection.getResponseCode();
				connection.disconnect();
				// Integer division keeps the hundreds digit: 200 and 204 give 2 and pass, while
				// 301 gives 3 and is reported.
				if (code / 100 != 2) report(url + " answered " + code);
			} catch (IOException e) {
				report(url + " failed: " + e);
			}
		}).start();
	}

	private void report(String message) {
		SGErrorReporter.getInstance(context).log(Log.ERROR, "SGAppController", message);
	}
}

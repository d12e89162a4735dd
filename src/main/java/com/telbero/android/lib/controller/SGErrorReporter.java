/*
 * Keeps one shared reporter whose log method drops entries below the current level and posts each
 * remaining one on a new thread. An entry is the level number, the tag and the message. A post
 * that fails with an I/O error is only written to the local Android log.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts log entries at or above its log level as plain text to its log URL.
 */
public class SGErrorReporter {

	private static SGErrorReporter instance;

	private String logUrl;
	private int logLevel = Log.VERBOSE;

	public static synchronized SGErrorReporter getInstance(Context context) {
		if (instance == null) instance = new SGErrorReporter();
		return instance;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public void log(int level, String tag, String message) {
		// Android levels rise from VERBOSE 2 to ASSERT 7, so with the level at ERROR (6) an INFO
		// (4) entry is dropped.
		if (level < logLevel) return;
		// For example, an ERROR entry from SGAppController reads "6 SGAppController: <message>".
		final String entry = level + " " + tag + ": " + message;
		new Thread(() -> post(entry)).start();
	}

	protected void post(String entry) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(logUrl).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(entry.getBytes("UTF-8"));
			}
			// Reading the response code makes the request complete before disconnecting; the code
			// itself is not checked.
			connection.getResponseCode();
			connection.disconnect();
		} catch (IOException e) {
			Log.w("SGErrorReporter", "log entry not sent to " + logUrl, e);
		}
	}
}

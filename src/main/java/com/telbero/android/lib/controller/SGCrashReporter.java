package com.telbero.android.lib.controller;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Posts the stack trace of an uncaught exception to its log URL, then hands the exception on to the default handler that was set before it.
 */
public class SGCrashReporter extends SGErrorReporter implements Thread.UncaughtExceptionHandler {

	private static SGCrashReporter instance;

	private Thread.UncaughtExceptionHandler previousHandler;

	public static synchronized SGCrashReporter getInstance(Context context) {
		if (instance == null) instance = new SGCrashReporter();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Remembers whatever default handler is set at each call, but never itself, so handing on
		// cannot loop back here.
		if (current != instance) instance.previousHandler = current;
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		// Posts on a separate thread and waits at most 5 seconds, so a hung server still lets the
		// crash reach the previous handler.
		Thread sender = new Thread(() -> post(trace.toString()));
		sender.start();
		try {
			sender.join(5000);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and hands the exception on without waiting any longer.
			Thread.currentThread().interrupt();
		}
		if (previousHandler != null) previousHandler.uncaughtException(thread, throwable);
	}
}

package com.syranex.umassminutemen.android.common;

import android.util.Log;

/**
 * The app's log: debug output when the tag "Verve" is loggable at DEBUG
 * (adb shell setprop log.tag.Verve DEBUG).
 */
public final class Logger {
	private static final String TAG = "Verve";

	private Logger() {
	}

	public static boolean isDebugEnabled() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void logDebug(String message) {
		if (isDebugEnabled())
			Log.d(TAG, message);
	}

	public static void logDebug(String message, Throwable t) {
		if (isDebugEnabled())
			Log.d(TAG, message, t);
	}

	public static void logWarning(String message) {
		Log.w(TAG, message);
	}

	public static void logWarning(String message, Throwable t) {
		Log.w(TAG, message, t);
	}
}

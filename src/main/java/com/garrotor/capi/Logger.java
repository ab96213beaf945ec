package com.garrotor.capi;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Logging of the content API client: debug output when the tag "capi" is loggable at DEBUG.
 */
final class Logger {
    private static final String TAG = "capi";

    private Logger() {
    }

    static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    static void assertTrue(boolean condition) {
        if (!condition)
            throw new IllegalStateException("Unexpected state of the content API client");
    }

    static void logDebug(String message) {
        if (isDebugEnabled())
            Log.d(TAG, message);
    }

    static void logDebug(String message, Throwable t) {
        if (isDebugEnabled())
            Log.d(TAG, message, t);
    }

    static void logWarning(String message) {
        Log.w(TAG, message);
    }

    static void logWarning(String message, Throwable t) {
        Log.w(TAG, message, t);
    }

    /**
     * With debug output on, logs the whole stream and returns a copy of it; else returns it as is.
     */
    static InputStream debugDump(String label, InputStream in) throws IOException {
        if (in == null || !isDebugEnabled())
            return in;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        Log.d(TAG, label + " " + out.toString("UTF-8"));
        return new ByteArrayInputStream(out.toByteArray());
    }
}

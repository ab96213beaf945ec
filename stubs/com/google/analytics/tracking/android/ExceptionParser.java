// Stand-in for Google Analytics for Android v2 (ExceptionParser).
package com.google.analytics.tracking.android;

public interface ExceptionParser {
    String getDescription(String threadName, Throwable throwable);
}

// Stand-in for Google Analytics for Android v2 (ExceptionReporter): reports an uncaught exception to
// the tracker, dispatches, then hands it on to the handler it replaced.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final ServiceManager serviceManager;
    private final Thread.UncaughtExceptionHandler original;
    private ExceptionParser parser;

    public ExceptionReporter(Tracker tracker, ServiceManager serviceManager, Thread.UncaughtExceptionHandler original, Context context) {
        this.tracker = tracker;
        this.serviceManager = serviceManager;
        this.original = original;
    }

    public void setExceptionParser(ExceptionParser parser) {
        this.parser = parser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String description = parser != null ? parser.getDescription(thread.getName(), throwable) : String.valueOf(throwable);
        tracker.sendException(description, true);
        serviceManager.dispatch();
        if (original != null)
            original.uncaughtException(thread, throwable);
    }
}

/*
 * Narrows the parent handler to a single tracker whose id comes from a string resource, so
 * configuration does not wait for user preferences. The inherited report methods trigger configure
 * lazily through ensureConfiguration. configure adds the tracker to the shared list and samples
 * every hit. When debug logging is off, it also installs an uncaught-exception reporter that sends
 * full stack traces.
 */
package com.syranex.umassminutemen.android.v2.googleanalytics;

import com.google.analytics.tracking.android.ExceptionParser;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class VerveGoogleAnalyticsPageViewHandler extends
		GoogleAnalyticsPageViewHandler {

	/**
	 * Separate from the parent's trackingIds, which this class never sets.
	 */
	private String trackingId;

	@Override
	protected boolean ensureConfiguration() {
		// Unlike the parent, there is no preference check. If the resource is empty, configure is
		// retried on every report.
		return !isValid(trackingId) ? configure() : true;
	}

	@Override
	protected boolean configure() {
		boolean result = true;

		trackingId = app.getString(R.string.vga_id);
		if (!isValid(trackingId)) {
			result = false;
		} else {
			mGaInstance = GoogleAnalytics.getInstance(app
					.getApplicationContext());
			mGaInstance.setDebug(Logger.isDebugEnabled());

			Tracker trackerVGA = mGaInstance.getTracker(trackingId);

			trackerVGA.setCustomDimension(1, app.getString(R.string.app_name));

			// Reporting all hits to Google
			trackerVGA.setSampleRate(1.0);

			// Because configure runs only until trackingId is valid, the exception reporter is
			// installed at most once per handler.
			if (!Logger.isDebugEnabled()) {
				configureExceptionReporting();
			}
			mGaTrackers.add(trackerVGA);

			// Set the dispatch interval for GoogleAnalytics hits.
			GAServiceManager.getInstance().setDispatchPeriod(30);
		}

		return result;
	}

	private void configureExceptionReporting() {
		if (isValid(trackingId)) {
			Tracker trackerVGA = mGaInstance.getTracker(trackingId);
			// The current default handler is passed in, so the reporter can hand the exception on
			// after reporting it.
			ExceptionReporter reporter = new ExceptionReporter(trackerVGA,
					GAServiceManager.getInstance(), Thread
							.getDefaultUncaughtExceptionHandler(),
					app.getApplicationContext());
			reporter.setExceptionParser(new StackTraceExceptionParser());
			Thread.setDefaultUncaughtExceptionHandler(reporter);
		}
	}

	private class StackTraceExceptionParser implements ExceptionParser {
		public StackTraceExceptionParser() {
		}

		@Override
		public String getDescription(String aThread, Throwable aThrowable) {
			// The thread name is ignored; the description is the full stack trace text.
			return getStackTraceString(aThrowable);
		}

		private String getStackTraceString(Throwable ex) {
			String stackTrace = "";
			// A null throwable yields an empty description rather than an exception.
			if (ex == null) {
				return stackTrace;
			}
			final StringWriter result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			ex.printStackTrace(printWriter);

			return result.toString();
		}
	}
}

// Stand-in for Google Analytics for Android v2 (com.google.analytics.tracking.android.ServiceManager).
package com.google.analytics.tracking.android;

public interface ServiceManager {
    void dispatch();

    void setDispatchPeriod(int seconds);
}

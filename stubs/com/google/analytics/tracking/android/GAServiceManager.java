// Stand-in for Google Analytics for Android v2 (GAServiceManager): no registry serves it. Dispatch
// moves the trackers' queued hits to the sent list; nothing leaves the device.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class GAServiceManager implements ServiceManager {
    private static final GAServiceManager INSTANCE = new GAServiceManager();
    final List<String> queued = new ArrayList<String>();
    final List<String> sent = new ArrayList<String>();
    private int dispatchPeriod = 1800;

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    synchronized void queue(String hit) {
        queued.add(hit);
    }

    @Override
    public synchronized void dispatch() {
        sent.addAll(queued);
        queued.clear();
    }

    @Override
    public void setDispatchPeriod(int seconds) {
        dispatchPeriod = seconds;
    }
}

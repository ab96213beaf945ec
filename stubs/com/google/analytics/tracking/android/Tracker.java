// Stand-in for Google Analytics for Android v2 (Tracker): hits are queued in GAServiceManager.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Sends only queue a text hit in GAServiceManager, when a random draw passes the sample rate; the
 * real tracker sends its hits to Analytics.
 */
public class Tracker {
    private final String trackingId;
    private final Map<Integer, String> dimensions = new HashMap<Integer, String>();
    private double sampleRate = 100;
    private final Random random = new Random();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setCustomDimension(int index, String value) {
        dimensions.put(index, value);
    }

    /** Percentage of hits kept. */
    public void setSampleRate(double rate) {
        sampleRate = rate;
    }

    private void hit(String hit) {
        if (random.nextDouble() * 100 < sampleRate)
            GAServiceManager.getInstance().queue(trackingId + " " + hit + " " + dimensions);
    }

    public void sendView(String screen) {
        hit("appview " + screen);
    }

    public void sendSocial(String network, String action, String target) {
        hit("social " + network + " " + action + " " + target);
    }

    public void sendException(String description, boolean fatal) {
        hit("exception " + fatal + " " + description);
    }
}

// Stand-in for Omniture AppMeasurement for Android 1.x (com.omniture.AppMeasurement): no registry
// serves it. track() and trackLink() build the image request the library would send and keep it,
// sending nothing.
package com.omniture;

import android.app.Application;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class AppMeasurement {
    public boolean debugTracking, ssl, trackOffline;
    public int offlineThrottleDelay;
    public String account, trackingServer, trackingServerSecure, visitorID, server, channel, pageName, pageURL;
    public String prop3, prop20, prop35, prop41, prop42;
    private final List<String> sent = new ArrayList<String>();

    public AppMeasurement(Application application) {
    }

    private Uri.Builder request() {
        Uri.Builder b = new Uri.Builder().scheme(ssl ? "https" : "http")
                .authority(ssl && trackingServerSecure != null ? trackingServerSecure : trackingServer)
                .appendEncodedPath("b/ss").appendPath(String.valueOf(account)).appendPath("1");
        add(b, "vid", visitorID);
        add(b, "sv", server);
        add(b, "ch", channel);
        add(b, "c3", prop3);
        add(b, "c20", prop20);
        add(b, "c35", prop35);
        add(b, "c41", prop41);
        add(b, "c42", prop42);
        return b;
    }

    private static void add(Uri.Builder b, String name, String value) {
        if (value != null && value.length() > 0)
            b.appendQueryParameter(name, value);
    }

    /** A page view: returns the request it stands for. */
    public String track() {
        Uri.Builder b = request();
        add(b, "pageName", pageName);
        add(b, "g", pageURL);
        return keep(b.build().toString());
    }

    /** A link event of type "o" (custom), "d" (download) or "e" (exit). */
    public String trackLink(String url, String type, String name) {
        Uri.Builder b = request();
        add(b, "pe", "lnk_" + type);
        add(b, "pev1", url);
        add(b, "pev2", name);
        return keep(b.build().toString());
    }

    private String keep(String request) {
        synchronized (sent) {
            sent.add(request);
        }
        return request;
    }
}

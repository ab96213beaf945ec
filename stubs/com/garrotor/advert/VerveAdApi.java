// Stand-in for the garrotor ad SDK (com.garrotor.advert.VerveAdApi), which no registry serves. A plain
// ad service: it serves the ads that its data file (ads.properties beside it) gives, and none else.
package com.garrotor.advert;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class VerveAdApi {
    /** The data file: keys banner, splash, interstitial, each optionally suffixed ".<displayBlockId>". */
    public static File adsFile = new File("stubs/com/garrotor/advert/ads.properties");
    private boolean locationUpdates;

    public VerveAdApi(Context context) {
    }

    public void registerForLocationUpdates(Context context) {
        locationUpdates = true;
    }

    public void unregisterForLocationUpdates(Context context) {
        locationUpdates = false;
    }

    /** The ad of the kind for the request's block, or the kind's general ad; empty if none. */
    AdResponse find(String kind, AdRequest request) {
        Properties ads = new Properties();
        if (adsFile.isFile()) {
            try (InputStream in = new FileInputStream(adsFile)) {
                ads.load(in);
            } catch (IOException e) {
                return new AdResponse(null);
            }
        }
        return new AdResponse(ads.getProperty(kind + "." + request.getDisplayBlockId(), ads.getProperty(kind)));
    }
}

// Stand-in for the garrotor ad SDK (com.garrotor.advert.SplashAdView): a full-screen ad view, ready
// when its VerveAdApi served a splash ad.
package com.garrotor.advert;

import android.content.Context;

public class SplashAdView extends AdView {

    public SplashAdView(Context context, VerveAdApi api) {
        super(context);
        kind = "splash";
        setVerveAdApi(api);
    }

    public boolean isAdReady() {
        return hasAd();
    }
}

// Stand-in for the garrotor ad SDK (com.garrotor.advert.AdListener).
package com.garrotor.advert;

public interface AdListener {
    void onAdError(AdError error);

    void onAdLoaded(AdResponse response);

    void onNoAdReturned(AdResponse response);

    void onAdPageFinished();
}

// Stand-in for the garrotor ad SDK (com.garrotor.advert.InterstitialAdListener).
package com.garrotor.advert;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdFailed();
}

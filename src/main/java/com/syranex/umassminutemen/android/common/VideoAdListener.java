/*
 * Callbacks reporting that an ad has loaded or was skipped.
 */
package com.syranex.umassminutemen.android.common;

public interface VideoAdListener {

    void onAdLoaded();
    void onSkipAd();

}

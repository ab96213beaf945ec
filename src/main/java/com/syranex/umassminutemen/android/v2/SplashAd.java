/*
 * Starts at most one splash ad request at a time and records when it began and whether it is still
 * pending. requestAd builds a fresh SplashAdView on the application context and publishes it
 * through a static weak reference, which SplashAdActivity reads to display the ad. The inner
 * listener clears the pending flag on a load, an error or no ad, and detaches itself once the ad
 * page finishes. isAdReady counts the view as ready only while it has no parent.
 */
package com.syranex.umassminutemen.android.v2;

import com.syranex.umassminutemen.android.common.Logger;
import com.garrotor.advert.AdError;
import com.garrotor.advert.AdListener;
import com.garrotor.advert.AdRequest;
import com.garrotor.advert.AdResponse;
import com.garrotor.advert.SplashAdView;
import com.garrotor.advert.VerveAdApi;

import java.lang.ref.WeakReference;
import java.util.Date;

public class SplashAd {

    private class SplashAdHandler implements AdListener {

        @Override
        public void onAdLoaded(AdResponse response) {
            Logger.logDebug("SplashAd loaded - empty:" + response.isEmpty());
            splash_request_in_progress = false;
        }

        @Override
        public void onAdError(AdError error) {
            Logger.logDebug("SplashAd error");
            splash_request_in_progress = false;
        }

        @Override
        public void onNoAdReturned(AdResponse response) {
            Logger.logDebug("SplashAd no ad");
            splash_request_in_progress = false;
        }

        @Override
        public void onAdPageFinished() {
            Logger.logDebug("SplashAd is ready");
            if (view != null) {
                view.setAdListener(null);
            }
        }
    };

	/**
	 * Weak, so this reference alone does not keep the view alive; the strong reference is the view
	 * field, which cleanUp drops.
	 */
	static WeakReference<SplashAdView> SHARED_SPLASH_VIEW;
    private long splash_request_time = 0;
    private boolean splash_request_in_progress = false;
    private SplashAdView view;
    private VerveAdApi api;


    public SplashAd(VerveAdApi api) {
        this.api = api;
    }

    public void requestAd (AdRequest ad_request) {
        requestAd (ad_request, false);
    }

    public void requestAd (AdRequest ad_request, boolean show_feedback_button) {
        // Calls made while a request is pending are ignored. The time is stamped before the
        // request, so SplashActivity measures its wait from this point.
        if (this.splash_request_in_progress == false) {
            this.splash_request_in_progress = true;
            this.splash_request_time = new Date().getTime();

            SplashAdView splashView = new SplashAdView (VerveApplication.getInstance().getApplicationContext(), this.api);
            splashView.setAdListener(new SplashAdHandler());
            splashView.requestAd (ad_request, show_feedback_button);
            SHARED_SPLASH_VIEW = new WeakReference<SplashAdView> (splashView);
            this.view = splashView;
        }
    }

    public long getSplashRequestTime () {
        return this.splash_request_time;
    }

    public boolean isSplashRequestInProgress () {
        return this.splash_request_in_progress;
    }

    public boolean isAdReady () {
        // A view that still has a parent, such as one already placed in SplashAdActivity's
        // container, does not count as ready.
        return (this.view != null && this.view.getParent() == null && this.view.isAdReady());
    }

    /**
     * Drops the strong reference but leaves the pending flag and request time as they are.
     */
    public void cleanUp () {
        if (this.view != null) {
            this.view.removeAllViews();
            this.view = null;
        }
    }
}

// Stand-in for the garrotor ad SDK (com.garrotor.advert.InterstitialAd): an ad shown in a dialog over
// the activity, when its VerveAdApi serves an interstitial.
package com.garrotor.advert;

import android.app.Activity;
import android.app.Dialog;

public class InterstitialAd {
    private final Activity activity;
    private final AdView view;
    private InterstitialAdListener listener;
    private Dialog dialog;

    public InterstitialAd(Activity activity, VerveAdApi api) {
        this.activity = activity;
        view = new AdView(activity);
        view.kind = "interstitial";
        view.setVerveAdApi(api);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestAd(AdRequest request, boolean showFeedbackButton) {
        view.requestAd(request, showFeedbackButton);
        // Here onAdReady or onAdFailed fires synchronously inside requestAd, from the local data
        // file, rather than after a network load.
        if (listener != null) {
            if (view.hasAd())
                listener.onAdReady();
            else
                listener.onAdFailed();
        }
    }

    public void display() {
        if (!view.hasAd())
            throw new IllegalStateException("No interstitial ad loaded");
        dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.show();
    }

    public void cleanUp() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
        view.removeAllViews();
    }
}

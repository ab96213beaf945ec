// Stand-in for the garrotor ad SDK (com.garrotor.advert.AdView): a banner that shows the HTML of the
// ad its VerveAdApi serves, and hides itself (auto-hide) when none is served.
package com.garrotor.advert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private AdClickedListener adClickedListener;
    private VerveAdApi api;
    private boolean autoHide;
    private AdResponse response;
    String kind = "banner";

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdClickedListener(AdClickedListener listener) {
        adClickedListener = listener;
    }

    public void setVerveAdApi(VerveAdApi api) {
        this.api = api;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    /**
     * Here showFeedbackButton is ignored, and the ad is looked up in the local data file on the
     * calling thread, with every listener call made before this returns and no network request.
     */
    public void requestAd(AdRequest request, boolean showFeedbackButton) {
        if (api == null) {
            if (adListener != null)
                adListener.onAdError(new AdError("No VerveAdApi set"));
            return;
        }
        response = api.find(kind, request);
        removeAllViews();
        if (response.isEmpty()) {
            if (autoHide)
                setVisibility(View.GONE);
            if (adListener != null)
                adListener.onNoAdReturned(response);
            return;
        }
        WebView web = new WebView(getContext());
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (adClickedListener == null || !adClickedListener.onAdClicked(response, uri))
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (adListener != null)
                    adListener.onAdPageFinished();
            }
        });
        addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        web.loadDataWithBaseURL(null, response.getHtml(), "text/html", "utf-8", null);
        setVisibility(View.VISIBLE);
        if (adListener != null)
            adListener.onAdLoaded(response);
    }

    boolean hasAd() {
        return response != null && !response.isEmpty();
    }
}

/*
 * Shows a story ad in a WebView. The HTML comes from the launching intent, and a placeholder in it
 * is replaced with the slide number cached for the story key. A JavaScript bridge lets the page
 * close the activity, open links and report slides. The progress bar stays visible until a page
 * finishes loading.
 */
package net.sydalor.sdk.stories;

import android.app.Activity;
import android.os.Bundle;
import android.transition.Explode;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sydalor.core.Log;

import net.sydalor.sdk.R;
import net.sydalor.sdk.utils.NtvUtils;

public class NtvStoryAdActivity extends Activity {
    public ProgressBar progressBar;
    public Integer storyKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(12);
        // With overlap allowed, the Explode enter transition can start before the previous
        // activity's exit transition ends.
        getWindow().setAllowEnterTransitionOverlap(true);
        getWindow().setEnterTransition(new Explode());
        getWindow().setExitTransition(new Explode());
        String storyHTML = getIntent().getStringExtra("ntvStoryData");
        // A missing ntvStoryKey extra yields -1, and that value is still used as the key for both
        // the bridge and the slide cache.
        this.storyKey = Integer.valueOf(getIntent().getIntExtra("ntvStoryKey", -1));
        setContentView(R.layout.ntv_stories_ad_layout);
        WebView myWebView = (WebView) findViewById(R.id.default_stories_webView);
        this.progressBar = (ProgressBar) findViewById(R.id.storyProgressBar);
        myWebView.getSettings().setJavaScriptEnabled(true);
        // Third-party cookies are turned on only for this WebView instance.
        CookieManager.getInstance().setAcceptThirdPartyCookies(myWebView, true);
        // The bridge keeps this activity and the story key, and page scripts reach it as the
        // global object nativoSDK.
        myWebView.addJavascriptInterface(new NtvStoryJavaScriptInterface(this, this.storyKey), "nativoSDK");
        // Resume the story at the slide last reported for this key
        storyHTML = storyHTML.replace("\"@setSlideNumberTracked\"", Integer.toString(NtvUtils.INSTANCE.getCachedValue(this.storyKey.intValue())));
        Log.Companion.d("called slide to restart tracking " + NtvUtils.INSTANCE.getCachedValue(this.storyKey.intValue()));
        myWebView.setBackgroundColor(-16777216);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 8 is View.GONE, so the spinner is hidden and takes up no space once loading
                // ends.
                NtvStoryAdActivity.this.progressBar.setVisibility(8);
            }
        });
        // The HTML is loaded from a string with a fixed base URL, so relative links and origin
        // checks resolve against that host rather than a data URL.
        myWebView.loadDataWithBaseURL("https://www.adhost.example", storyHTML, "text/html; charset=utf-8", "UTF-8", null);
    }
}

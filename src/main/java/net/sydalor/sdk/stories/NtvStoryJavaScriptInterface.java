/*
 * Handles calls from the story page through the WebView bridge: close finishes the activity,
 * learnMore opens a URL, and setSlideNumberTracked stores the slide number under the story key.
 */
package net.sydalor.sdk.stories;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import net.sydalor.sdk.utils.NtvUtils;

class NtvStoryJavaScriptInterface {
    public Activity activity;
    public Integer storyKey;

    @JavascriptInterface
    public void close() {
        this.activity.finish();
    }

    @JavascriptInterface
    public void learnMore(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and selector leaves only the VIEW action, the URL and the
        // BROWSABLE category to decide which handler opens the link.
        intent.setComponent(null);
        intent.setSelector(null);
        this.activity.startActivity(intent);
    }

    @JavascriptInterface
    public void setSlideNumberTracked(String slideNumber) {
        int key = this.storyKey.intValue();
        // Non-numeric text makes parseInt throw, so nothing is stored; a later call for the same
        // key overwrites the earlier slide.
        int slide = Integer.parseInt(slideNumber);
        // Remember the last tracked slide for this story
        NtvUtils.INSTANCE.getResourceIdCache().put(Integer.valueOf(key), Integer.valueOf(slide));
    }

    public NtvStoryJavaScriptInterface(Activity activity, Integer storyKey) {
        this.activity = activity;
        this.storyKey = storyKey;
    }
}

package net.sydalor.sdk.utils

import android.view.View
import android.webkit.WebView
import android.widget.ScrollView

/**
 * Passes the scrolling of the WebView's scroll view to the page, as scroll events carrying how far
 * the WebView has moved from where it sits.
 */
class WebTrackUtil {
    fun sendScrollEventsToJS(view: WebView, scrollView: ScrollView?, y: Float) {
        scrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            view.evaluateJavascript("window.dispatchEvent(new CustomEvent('scroll', {detail: ${scrollY - y}}));", null)
        })
    }
}

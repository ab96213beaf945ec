package net.sydalor.sdk.jsinjector

import android.webkit.WebView
import net.sydalor.sdk.utils.WebTrackUtil

/** Loads the ad server's load.js into publisher WebViews (see injectLoadJS). */
class NtvWebViewJSInjector {
    /** The load.js parameter that carries the visitor cookie. */
    val visitorParam = "ntv_visitor"
    val trackUtils: MutableMap<WebView, WebTrackUtil> = mutableMapOf()
}

package net.sydalor.sdk.injectable

import android.webkit.WebView

/** A standard display ad: its HTML is loaded into contentWebView. */
interface NtvStandardDisplayInjectable : NtvInjectable {
    val contentWebView: WebView

    fun contentWebViewOnPageFinished()

    fun contentWebViewOnReceivedError(description: String)
}

package net.sydalor.sdk.dfp

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Reads the GAM creative's parameters: the query parameters of the page loaded in the first
 * WebView of the banner. The callback gets null when the banner shows no page.
 */
class NtvDfpService {
    fun fetchParameters(bannerView: ViewGroup, callback: (HashMap<String, Any>?) -> Unit) {
        val url = findWebView(bannerView)?.url
        if (url == null) {
            callback(null)
            return
        }
        val uri = Uri.parse(url)
        val params = HashMap<String, Any>()
        uri.queryParameterNames.forEach { name -> uri.getQueryParameter(name)?.let { params[name] = it } }
        callback(params)
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}

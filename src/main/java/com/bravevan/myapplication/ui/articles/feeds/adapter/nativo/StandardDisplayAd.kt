/*
 * Gives the SDK the standard_display_ad layout and the web view inside it. The row's root is shown
 * once the page finishes loading and hidden when the web view reports an error.
 */
package com.bravevan.myapplication.ui.articles.feeds.adapter.nativo

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.bravevan.myapplication.R
import net.sydalor.sdk.injectable.NtvStandardDisplayInjectable

/** Registered by the lists for standard display ads: the ad's HTML in a web view. */
class StandardDisplayAd : NtvStandardDisplayInjectable {

    override lateinit var view: View
    override lateinit var contentWebView: WebView

    override fun bindViews(v: View) {
        view = v
        contentWebView = v.findViewById(R.id.web_view)
    }

    override fun getLayout(context: Context): Int = R.layout.standard_display_ad

    override fun contentWebViewOnPageFinished() {
        // Each callback sets visibility outright, so a later finished load shows a row that an
        // earlier error had hidden.
        view.visibility = View.VISIBLE
    }

    override fun contentWebViewOnReceivedError(description: String) {
        view.visibility = View.GONE
    }
}

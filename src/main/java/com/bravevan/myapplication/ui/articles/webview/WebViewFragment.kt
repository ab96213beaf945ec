/*
 * Shows the web page named by the "webviewUrl" argument in a WebView that is built in code with
 * JavaScript on, and destroys that WebView when the fragment's view goes away.
 */
package com.bravevan.myapplication.ui.articles.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/** A page of the web (a link, a promo) inside the app: the argument "webviewUrl". */
class WebViewFragment : Fragment() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            // A plain WebViewClient makes links load inside this WebView instead of being handed
            // to another app.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            loadUrl(arguments?.getString("webviewUrl").orEmpty())
        }

    /**
     * The WebView is the fragment's root view, so it is destroyed before super.onDestroyView,
     * while view still returns it.
     */
    override fun onDestroyView() {
        (view as? WebView)?.destroy()
        super.onDestroyView()
    }
}

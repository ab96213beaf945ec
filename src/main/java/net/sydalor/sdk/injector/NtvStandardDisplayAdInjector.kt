/*
 * Loads a standard display ad's HTML into an injectable's WebView and routes that WebView's page,
 * error, link and touch events back to the ad data. A WeakHashMap from WebView to NtvAdData,
 * written during injection, is the shared state that the single WebViewClient and touch listener
 * read, so one instance of each serves every WebView this injector configures. Injection sizes the
 * WebView from dp dimensions, enables JavaScript, attaches the client and listener, and only then
 * loads the HTML. Recycling loads a blank page.
 */
package net.sydalor.sdk.injector

import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.sydalor.core.CoreCache
import com.sydalor.core.CoreCompositeError
import com.sydalor.core.CoreErrorReporting
import com.sydalor.core.CoreRequestService
import com.sydalor.core.Log
import java.util.WeakHashMap
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.analytics.TrackableEventNotifier
import net.sydalor.sdk.injectable.NtvInjectable
import net.sydalor.sdk.injectable.NtvStandardDisplayInjectable
import net.sydalor.sdk.section.NtvSectionConfig

/**
 * Responsible for injecting a standard display ad into the content {@link WebView}
 * of a {@link NtvStandardDisplayInjectable}.
 */
internal class NtvStandardDisplayAdInjector<T: NtvStandardDisplayInjectable>(injectClass: Class<in T>) : NtvBaseInjector<T>(injectClass) {

    /**
     * Weak keys let a WebView be collected once nothing else holds it. Injecting into a reused
     * WebView overwrites its entry, so each WebView maps to its latest ad.
     */
    private val adDataByWebView = WeakHashMap<WebView, NtvAdData>()

    private val webViewClient = object: WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            (adDataByWebView[view]?.associatedInjectable as? NtvStandardDisplayInjectable)?.contentWebViewOnPageFinished()
        }

        // The error is forwarded only if the ad's injectable still owns this WebView, so a
        // recycled WebView reporting a stale load does not disturb a different holder.
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            val data = adDataByWebView[view]
            if (data != null) {
                val injectable = (data.associatedInjectable as? NtvStandardDisplayInjectable)?.takeIf { it.contentWebView === view }
                injectable?.contentWebViewOnReceivedError(description)

                if (injectable == data.associatedInjectable) {
                    data.setInvalid()
                }
            }
        }

        // A link in a mapped WebView is handed to the section adapter as a click-out, and
        // returning true stops the WebView from navigating. For an unmapped view, or when the
        // section or container cast throws, it returns false and the WebView loads the URL itself.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                val data = adDataByWebView[view]
                if (data != null) {
                    val section = CoreCache.getSectionFor(data.sectionUrl) as NtvSectionConfig
                    val viewGroup = data.coreAdData?.container as ViewGroup

                    url.let { section.adapter?.needsDisplayClickOutURL(it, section.sectionUrl, viewGroup) }
                    return true
                }
            } catch (t: Throwable) {
                Log.d("Failed to handle clickout URL to adapter", t)
            }

            return false
        }
    }

    /**
     * Returning false lets the WebView still receive the touch for scrolling and link clicks. The
     * rate-type-4 notification runs on every event, but the CTA request is sent only on
     * ACTION_DOWN, once per gesture.
     */
    private val touchListener = View.OnTouchListener { view, motionEvent ->
        val data = adDataByWebView.get(view as WebView)
        if (data != null) {

            // Report the touch to view tracking for rate type 4
            if (data.rateType == 4) TrackableEventNotifier.notifyViewEnded(view, data)

            data.ctaURL.let {
                if (motionEvent.action == MotionEvent.ACTION_DOWN && it != null) {
                    CoreRequestService.request(it, null) { r ->
                        CoreErrorReporting.addResponseError(r, "Failed to track CTA", it)
                    }
                }
            }
        } else {
            Log.d("onTouchListener couldn't find ad data for " + view)
        }
        false
    }


    /**
     * Loading a blank page keeps a recycled holder from showing the previous ad's content; the
     * cast throws for any other injectable type.
     */
    override fun logRecycledAd(injectable: NtvInjectable?, adData: NtvAdData) {
        super.logRecycledAd(injectable, adData)
        (injectable as NtvStandardDisplayInjectable).contentWebView.loadUrl("about:blank")
    }

    override fun isInjectableReusable(injectable: NtvInjectable?, data: NtvAdData): Boolean {
        try {
            injectable as NtvStandardDisplayInjectable

            bindHolderViews(injectable, injectable.contentWebView)

            val view = injectable.view

            // Written before the client is attached and the HTML is loaded, so callbacks from this
            // load can find the data.
            adDataByWebView[injectable.contentWebView] = data
            var layoutParams = injectable.contentWebView.layoutParams
            // Converts the ad's dp size to pixels; at density 2.0, 300 dp becomes 600 px. A
            // missing width or height throws into the catch.
            layoutParams.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, data.standardDisplayWidth!!.toFloat(), view.resources.displayMetrics).toInt()
            layoutParams.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, data.standardDisplayHeight!!.toFloat(), view.resources.displayMetrics).toInt()
            injectable.contentWebView.layoutParams = layoutParams

            injectable.contentWebView.settings.javaScriptEnabled = true
            injectable.contentWebView.setOnTouchListener(touchListener)
            injectable.contentWebView.webViewClient = webViewClient
            injectable.contentWebView.webChromeClient = WebChromeClient()
            // The HTML is loaded with a null base URL as UTF-8 text/html; a missing HTML string
            // throws before anything is loaded.
            injectable.contentWebView.loadDataWithBaseURL(null, data.standardDisplayHtml!!, "text/html", "UTF-8", null)
            return true
        } catch (e: Exception) {
            Log.d("Failed to inject into standard display ad container", e)
            // A failed injection is logged, reported with this class name, and marks the data
            // invalid.
            CoreErrorReporting.addError(CoreCompositeError(e, "${NtvStandardDisplayAdInjector::class.simpleName} injectWithAd"))
            data.setInvalid(e)
            return false
        }
    }
}

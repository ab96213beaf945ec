/*
 * Serves as the core session delegate through one hidden WebView. It reports that WebView's user
 * agent, loads HTML into it, and watches the default shared preferences for IAB consent changes. A
 * change passes through a one-second debouncer, which flags cookies for clearing and requests a
 * fresh configuration.
 */
package net.sydalor.sdk.manager

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.preference.PreferenceManager
import com.sydalor.core.CoreConfigService
import com.sydalor.core.CoreErrorReporting
import com.sydalor.core.CoreSessionDelegate
import com.sydalor.core.CoreSessionManager
import com.sydalor.core.Log
import net.sydalor.sdk.utils.NtvDebouncer

class NtvSessionManager(context: Context) : CoreSessionDelegate {

    /**
     * The first consent change runs at once; further changes within 1000 ms are dropped, not
     * delayed.
     */
    private val debouncer = NtvDebouncer(task = {
        Log.debug("Privacy consent settings changed. Requesting new configuration.")
        CoreSessionManager.needsClearCookies = true
        CoreConfigService.requestConfig(null)
    }, delayMillis = 1000)

    /**
     * The application context keeps the WebView from holding on to an Activity passed in.
     */
    private val webView: WebView = WebView(context.applicationContext)
    private var userAgent: String

    // Held as a property because SharedPreferences only keeps a weak reference to its listeners
    private val preferenceListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            // Request a new configuration when one of the IAB consent strings changes
            if (key == "IABUSPrivacy_String" || key == "IABTCF_TCString") {
                debouncer.fire()
            }
        }

    init {
        CookieManager.getInstance().setAcceptCookie(true)

        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        webView.settings.javaScriptEnabled = true

        // Read once here; getUserAgent returns this stored value.
        userAgent = webView.settings.userAgentString

        (context as? Activity)?.let {
            // Registration only happens when the given context is an Activity; any other Context
            // is reported as an error and consent changes are then not observed.
            PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(preferenceListener)
        } ?: CoreErrorReporting.addErrorMessage("NtvSessionDelegate failed to registerForSharedPreference")
    }

    override fun getUserAgent(): String {
        return userAgent
    }

    override fun loadHtml(html: String) {
        // Null base and history URLs; the HTML goes as UTF-8 text/html into the same WebView whose
        // user agent is reported.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }
}

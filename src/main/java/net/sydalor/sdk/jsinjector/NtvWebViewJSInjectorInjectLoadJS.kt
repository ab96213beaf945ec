package net.sydalor.sdk.jsinjector

import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import com.sydalor.core.CoreCompositeError
import com.sydalor.core.CoreConfigService
import com.sydalor.core.CoreErrorReporting
import com.sydalor.core.CoreSessionManager
import com.sydalor.core.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.sydalor.sdk.utils.NtvUtils
import net.sydalor.sdk.utils.WebTrackUtil

/**
   * Injects a loadJS call to a given url string
   * @param url - loadJS url
   * @param view - web view to load script into
   * @param isScrollable - should scroll events be sent to loadJS
   */
  internal suspend fun NtvWebViewJSInjector.injectLoadJS(url : String, view : WebView, isScrollable : Boolean){

    // Append the visitor id to the loadJS url
    var loadJSUrl = url
    // Without a visitor cookie the URL is used unchanged.
    val visitorID = CoreSessionManager.getValueForCookie("visitor")

    visitorID?.let { visitorID ->
      try {
          // encodedPath keeps the given URL unescaped and only the visitor query parameter is
          // added. If this fails, the error is reported and the original URL is kept.
          val uri = Uri.Builder().encodedPath(loadJSUrl)
              .appendQueryParameter(visitorParam, visitorID).build()
          loadJSUrl = uri.toString()
      } catch (ex: Exception) {
          CoreErrorReporting.addError(CoreCompositeError(ex, "Failed to append visitorID to loadJS"))
      }
    }

    // WebView and view-hierarchy access must run on the main thread.
    withContext(Dispatchers.Main) {
      try {

        val scrollView = NtvUtils.findParentScrollView(view)

        // Determine if the ad needs to receive scroll events
        var isViewAScrollContainer = isScrollable

        // If a scrollView is set, scroll events are sent when the view is scrollable
        // or the scroll view content is taller than the scroll view
        if (scrollView != null){
          // Same as isScrollable || content height > scroll view height. For example, 1200 px of
          // content in an 800 px scroll view gives true.
          isViewAScrollContainer = !(!isViewAScrollContainer && scrollView.getChildAt(0).height <= scrollView.height)
        }

        val scrollAttr = if (isViewAScrollContainer)
          "script.setAttribute('data-ntv-sdk','true');"
        else ""

        // The template receives the loadJS URL first, then the scroll attribute.
        val script = java.lang.String.format(
                CoreConfigService.config.loadJSFormatString,
                loadJSUrl, scrollAttr
        )

        val cm = CookieManager.getInstance()
        cm.setAcceptThirdPartyCookies(view, true)

        view.settings.javaScriptEnabled = true
        view.loadUrl(script)

        if (isViewAScrollContainer) {

          // Do not show a scrollbar
          view.isVerticalScrollBarEnabled = false
          // Scroll events come from the parent scroll view, so the WebView's own scrolling is
          // turned off.
          view.isScrollContainer = false

          // Send the scroll events to JS
          var webTrackUtils = trackUtils[view]
          // One WebTrackUtil per WebView, reused across injections.
          if (webTrackUtils == null){
            webTrackUtils = WebTrackUtil()
            trackUtils[view] = webTrackUtils
          }
          webTrackUtils.sendScrollEventsToJS(view, scrollView, view.y)
        }
      } catch (ex: Exception) {
        CoreErrorReporting.addError(CoreCompositeError(ex, "Failed inject loadJS"))
        Log.error("Failed to inject ad unit in web view", ex)
      }
    }
  }

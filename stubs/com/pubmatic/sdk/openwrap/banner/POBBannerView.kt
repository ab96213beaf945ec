// Stand-in for PubMatic OpenWrap: a banner view. Plain stand-in: it serves no ad and shows nothing.
package com.pubmatic.sdk.openwrap.banner

import android.content.Context
import android.widget.FrameLayout

class POBBannerView(context: Context) : FrameLayout(context) {
    var isAutoRefreshPaused = false
        private set
    var isDestroyed = false
        private set

    fun pauseAutoRefresh() {
        isAutoRefreshPaused = true
    }

    fun resumeAutoRefresh() {
        isAutoRefreshPaused = false
    }

    fun destroy() {
        isDestroyed = true
        removeAllViews()
    }
}

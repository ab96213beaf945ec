// Stand-in for PubMatic OpenWrap: a banner view. Plain stand-in: it serves no ad and shows nothing.
package com.pubmatic.sdk.openwrap.banner

import android.content.Context
import android.widget.FrameLayout

class POBBannerView(context: Context) : FrameLayout(context) {
    fun pauseAutoRefresh() {
    }

    fun resumeAutoRefresh() {
    }

    fun destroy() {
        removeAllViews()
    }
}

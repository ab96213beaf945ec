package com.bravevan.data.restructure.ads.pubmitc

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bravevan.data.restructure.analytics.PageType
import com.google.android.gms.ads.AdSize
import com.pubmatic.sdk.openwrap.banner.POBBannerView

/**
 * PubMatic OpenWrap banners, sized as asked, for a page type and the section (content URL) they
 * are shown in.
 */
class PubMaticAd2(private val context: Context) {

    fun getBanner(pageType: PageType, adSize: AdSize, contentUrl: String?): POBBannerView? {
        val density = context.resources.displayMetrics.density
        return POBBannerView(context).apply {
            tag = "${pageType.name}:$contentUrl"
            layoutParams = FrameLayout.LayoutParams((adSize.width * density).toInt(), (adSize.height * density).toInt())
        }
    }
}

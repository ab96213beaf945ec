package com.bravevan.myapplication.utils.cache

import com.bravevan.data.restructure.ads.pubmitc.PubMaticAd2
import com.bravevan.data.restructure.analytics.PageType
import com.google.android.gms.ads.AdSize
import com.pubmatic.sdk.openwrap.banner.POBBannerView

/**
 * The banners of one screen (pageId), by slot: a slot that comes back (a reload, a scroll back)
 * keeps its banner instead of loading a new one.
 */
class AdCache(private val pubMaticAd2: PubMaticAd2) {

    var pageId: String = ""

    private val banners = mutableMapOf<String, POBBannerView>()

    /** tar (the story's tags) and websiteUrl go with article banners; the stand-in banner takes no targeting. */
    fun getCacheOrLoadNew(
        id: Int,
        pageType: PageType,
        size: AdSize,
        contentUrl: String?,
        tar: String? = null,
        websiteUrl: String? = null
    ): POBBannerView? = synchronized(banners) {
        banners["$pageId/$id"] ?: pubMaticAd2.getBanner(pageType, size, websiteUrl ?: contentUrl)?.also { banners["$pageId/$id"] = it }
    }
}

package com.bravevan.data.restructure.utils

import com.bravevan.affiliateinfo.AffiliateInfo

/**
 * Addresses built from the affiliate.
 */
class Urls(private val affiliateInfo: AffiliateInfo) {

    /**
     * The affiliate's web page of a section, as the Nativo ads of that section are placed on it.
     */
    fun getNativoUrl(section: String): String = "https://www.${affiliateInfo.affiliateName}/$section/"

    /**
     * The top-stories river of a sport affiliate.
     */
    fun getSportTopStoriesUrl(): String = "https://nudge.newsroom.example/topstories/${affiliateInfo.affiliate}/sport"
}

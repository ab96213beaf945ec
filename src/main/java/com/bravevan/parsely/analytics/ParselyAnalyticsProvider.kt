package com.bravevan.parsely.analytics

import com.bravevan.affiliateinfo.AffiliateInfo
import com.parsely.parselyandroid.ParselyTracker

/**
 * Parse.ly page views of the affiliate's site: one per article read, sent when the queue is
 * flushed.
 */
class ParselyAnalyticsProvider(affiliateInfo: AffiliateInfo) {

    private val tracker = ParselyTracker.init(affiliateInfo.getAffiliateName())

    fun articleViewed(url: String) = tracker.trackPageview(url)

    fun flushEventQueue() = tracker.flushEventQueue()
}

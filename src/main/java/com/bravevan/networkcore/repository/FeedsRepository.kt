/*
 * Fetches up to PAGE_SIZE stories for the affiliate and broadcasts them as StoriesLoaded; there is
 * no cache, so when load yields null nothing is sent.
 */
package com.bravevan.networkcore.repository

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.network.network.ResourceHandler
import com.bravevan.networkcore.datasource.feeds.RemoteFeedsDataSource
import com.bravevan.networkcore.dto.toStoryItem
import kotlinx.coroutines.launch

/**
 * The latest stories of the affiliate.
 */
class FeedsRepository(
    private val remoteFeedsDataSource: RemoteFeedsDataSource,
    private val affiliateInfo: AffiliateInfo,
    resourceHandler: ResourceHandler
) : BaseRepository(resourceHandler) {

    fun getFeeds() {
        launch {
            load { remoteFeedsDataSource.getFeeds(affiliateInfo.affiliate, mapOf("size" to PAGE_SIZE)) }?.let {
                broadcastEvent(NewsNetworkEvent.StoriesLoaded(it.map { item -> item.toStoryItem() }))
            }
        }
    }

    private companion object {
        /**
         * Sent as the size query value, so at most 20 stories come per call.
         */
        const val PAGE_SIZE = 20
    }
}

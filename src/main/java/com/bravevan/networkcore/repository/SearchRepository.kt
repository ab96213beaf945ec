/*
 * Runs one search per call in a coroutine and maps the hits to story items for StoriesLoaded; when
 * load yields null nothing is sent.
 */
package com.bravevan.networkcore.repository

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.network.network.ResourceHandler
import com.bravevan.networkcore.datasource.search.RemoteSearchDataSource
import com.bravevan.networkcore.dto.toStoryItem
import kotlinx.coroutines.launch

/**
 * Searches the affiliate's stories; no hit gives StoriesLoaded with an empty list.
 */
class SearchRepository(
    private val remoteSearchDataSource: RemoteSearchDataSource,
    private val affiliateInfo: AffiliateInfo,
    resourceHandler: ResourceHandler
) : BaseRepository(resourceHandler) {

    fun searchStoryItems(text: String) {
        launch {
            load {
                // The text goes as q unchanged, with no check for blank input; website limits hits
                // to the affiliate, and size caps them at PAGE_SIZE.
                remoteSearchDataSource.getSearchBy(SEARCH_URL, mapOf("q" to text, "website" to affiliateInfo.affiliate, "size" to PAGE_SIZE))
            }?.let { broadcastEvent(NewsNetworkEvent.StoriesLoaded(it.map { item -> item.toStoryItem() })) }
        }
    }

    private companion object {
        const val SEARCH_URL = "https://api.content.example/content/v4/search"
        const val PAGE_SIZE = 20
    }
}

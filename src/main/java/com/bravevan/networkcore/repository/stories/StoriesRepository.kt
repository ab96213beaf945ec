/*
 * Fetches a section's first page through resourceHandler.tryResource and collects it with
 * StoriesResourceCollector, whose success callback fills the local stories list. A fetched list is
 * cached under the section id; otherwise the cached list for that id is used. StoriesLoaded is
 * sent whenever either list exists.
 */
package com.bravevan.networkcore.repository.stories

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.cache.database.entities.stories.StoriesEntity
import com.bravevan.cache.datasource.stories.LocalStoriesDataSource
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.network.network.ResourceHandler
import com.bravevan.networkcore.datasource.stories.RemoteStoriesDataSource
import com.bravevan.networkcore.dto.toStoryItem
import com.bravevan.networkcore.repository.BaseRepository
import com.bravevan.networkcore.repository.NewsNetworkEvent
import kotlinx.coroutines.launch

/**
 * The stories of a section (category): the first page from the server, cached per section; the
 * cache answers when the server can't.
 */
class StoriesRepository(
    private val remoteStoriesDataSource: RemoteStoriesDataSource,
    private val localStoriesDataSource: LocalStoriesDataSource,
    private val affiliateInfo: AffiliateInfo,
    resourceHandler: ResourceHandler
) : BaseRepository(resourceHandler) {

    fun getStoriesBy(categoryId: String) {
        launch {
            // Stays null unless the collector's success callback runs, and that null is what
            // selects the cache fallback below.
            var stories: List<StoryItem>? = null
            resourceHandler.tryResource {
                // from 0 with size 20 asks for stories 0 to 19 of the section.
                remoteStoriesDataSource.getStoriesBy(
                    mapOf("website" to affiliateInfo.affiliate, "section" to categoryId, "from" to 0, "size" to PAGE_SIZE)
                )
            }.collect(StoriesResourceCollector({ stories = it.contentElements.orEmpty().map { item -> item.toStoryItem() } }, null, this@StoriesRepository, null))
            stories?.let { localStoriesDataSource.insert(StoriesEntity(categoryId, it)) }
            (stories ?: localStoriesDataSource.getBy(categoryId)?.stories)?.let {
                // Nothing is sent when the fetch failed and the section was never cached.
                broadcastEvent(NewsNetworkEvent.StoriesLoaded(it))
            }
        }
    }

    fun deleteAllStories() {
        launch { localStoriesDataSource.deleteAll() }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}

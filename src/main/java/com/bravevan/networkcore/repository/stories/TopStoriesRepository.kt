/*
 * Fetches the home river in a coroutine, from the sport URL for a sport affiliate or by affiliate
 * otherwise, then maps the cards to story items and sorts them inside load. A result is cached
 * under TOP_STORIES and sent as StoriesLoaded. When load yields null, the cached river is sent, or
 * nothing if none was cached.
 */
package com.bravevan.networkcore.repository.stories

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.cache.database.entities.stories.StoriesEntity
import com.bravevan.cache.datasource.stories.LocalStoriesDataSource
import com.bravevan.data.restructure.sorter.StoriesSorter
import com.bravevan.data.restructure.utils.Urls
import com.bravevan.network.network.ResourceHandler
import com.bravevan.networkcore.datasource.stories.RemoteStoriesDataSource
import com.bravevan.networkcore.dto.toStoryItem
import com.bravevan.networkcore.repository.BaseRepository
import com.bravevan.networkcore.repository.NewsNetworkEvent
import kotlinx.coroutines.launch

/**
 * The home river: the affiliate's top-stories cards (a sport affiliate's own river), put in order
 * by the sorter and cached; the cache answers when the server can't.
 */
class TopStoriesRepository(
    private val remoteStoriesDataSource: RemoteStoriesDataSource,
    private val localStoriesDataSource: LocalStoriesDataSource,
    private val storiesSorter: StoriesSorter,
    private val affiliateInfo: AffiliateInfo,
    private val urls: Urls,
    resourceHandler: ResourceHandler
) : BaseRepository(resourceHandler) {

    fun fetchTopStories() {
        launch {
            val stories = load {
                val cards = if (affiliateInfo.isSport) remoteStoriesDataSource.getSportTopStories(urls.getSportTopStoriesUrl()).stories
                else remoteStoriesDataSource.getTopStories(affiliateInfo.affiliate).contentElements
                // Sorting before caching means the cache fallback sends the river in the same
                // order without sorting again.
                storiesSorter.sort(cards.orEmpty().map { it.toStoryItem() })
            }
            stories?.let { localStoriesDataSource.insert(StoriesEntity(TOP_STORIES, it)) }
            (stories ?: localStoriesDataSource.getBy(TOP_STORIES)?.stories)?.let {
                broadcastEvent(NewsNetworkEvent.StoriesLoaded(it))
            }
        }
    }

    private companion object {
        /**
         * Key of the cached river in the local stories store, which holds the same kind of
         * StoriesEntity as the sections.
         */
        const val TOP_STORIES = "topStories"
    }
}

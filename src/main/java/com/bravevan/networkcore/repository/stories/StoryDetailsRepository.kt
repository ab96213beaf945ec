package com.bravevan.networkcore.repository.stories

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.data.restructure.ui.stories.StoryItemType
import com.bravevan.network.network.ResourceHandler
import com.bravevan.network.network.events.NetworkEvent
import com.bravevan.networkcore.datasource.stories.RemoteStoriesDataSource
import com.bravevan.networkcore.dto.toStoryItem
import com.bravevan.networkcore.repository.NewsNetworkEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

class StoryDetailsRepository(
    private val remoteStoriesDataSource: RemoteStoriesDataSource,
    private val affiliateInfo: AffiliateInfo,
    private val resourceHandler: ResourceHandler
) {

    /**
     * Loading(true), then StoryLoaded or ExceptionOccur, then Loading(false). The story's rows are
     * its body with an ad after every adInRiverAfter elements, and the Taboola widget (the details
     * screen puts the title row on top).
     */
    fun getStoryBy(storyId: String): Flow<NetworkEvent> = channelFlow<NewsNetworkEvent> {
        resourceHandler.tryResource { remoteStoriesDataSource.getStoryBy(storyId, affiliateInfo.affiliate) }
            .collect(StoryDetailsResourceCollector({ trySend(NewsNetworkEvent.StoryLoaded(it.toStoryItem().withRows())) }, null, this, null))
    }

    private fun StoryItem.withRows(): StoryItem = copy(elements = buildList {
        elements.orEmpty().forEachIndexed { index, element ->
            add(element)
            if ((index + 1) % affiliateInfo.adInRiverAfter == 0) add(StoryItem(type = StoryItemType.AD))
        }
        add(StoryItem(type = StoryItemType.TABOOLA))
    })
}

package com.bravevan.networkcore.repository

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.network.network.ResourceHandler
import com.bravevan.networkcore.datasource.readitlater.RemoteReadItLaterDataSource
import com.bravevan.networkcore.dto.toStoryItem
import com.bravevan.networkcore.remote.response.readitlater.RemoteReadItLaterResponse
import kotlinx.coroutines.launch

/**
 * The signed-in user's read-it-later list (prefs.uid, with the sign-in token).
 */
class ReadLaterRepository(
    private val remoteReadItLaterDataSource: RemoteReadItLaterDataSource,
    private val prefs: Prefs,
    private val affiliateInfo: AffiliateInfo,
    resourceHandler: ResourceHandler
) : BaseRepository(resourceHandler) {

    @Volatile
    private var savedIds: Set<String>? = null

    /**
     * Sends the list as ReadItLaterLoaded.
     */
    fun refreshReadItLaterList() {
        launch { fetchList() }
    }

    /**
     * Saves the story, or removes it when it is on the list (fetched first if not yet known); sends
     * the new list, then ReadItLaterChecked.
     */
    fun toggleArticle(storyId: String) {
        launch {
            val saved = (savedIds ?: fetchList())?.contains(storyId)
                ?: return@launch broadcastEvent(NewsNetworkEvent.ReadItLaterChecked(isCompleted = false, removed = false))
            val response = load {
                if (saved) remoteReadItLaterDataSource.removeStory(affiliateInfo.affiliate, uid(), storyId, authorization())
                else remoteReadItLaterDataSource.saveStory(affiliateInfo.affiliate, uid(), storyId, authorization())
            }
            response?.let { publish(it) }
            // removed is true when the story was on the list and so has been taken off it.
            broadcastEvent(NewsNetworkEvent.ReadItLaterChecked(isCompleted = response != null, removed = saved))
        }
    }

    private fun uid() = prefs.uid.orEmpty()

    private fun authorization() = "Bearer ${prefs.auth0IdToken.orEmpty()}"

    private suspend fun fetchList(): Set<String>? = load {
        remoteReadItLaterDataSource.refreshReadItLaterList(affiliateInfo.affiliate, uid(), authorization())
    }?.let { publish(it) }

    private suspend fun publish(response: RemoteReadItLaterResponse): Set<String> {
        val stories = response.articles.orEmpty().map { it.toStoryItem().copy(isSaved = true) }
        return stories.mapNotNull { it.id }.toSet().also {
            savedIds = it
            broadcastEvent(NewsNetworkEvent.ReadItLaterLoaded(stories))
        }
    }
}

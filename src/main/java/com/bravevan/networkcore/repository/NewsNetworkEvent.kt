/*
 * Defines the closed set of events the news repository reports as a NetworkEvent. Some carry
 * loaded data or an exception, Loading carries an on/off flag, and the objects carry no data at
 * all. Because the class is sealed, a when over it can be exhaustive.
 */
package com.bravevan.networkcore.repository

import com.bravevan.data.restructure.ui.categories.Category
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.network.network.events.NetworkEvent

sealed class NewsNetworkEvent : NetworkEvent {
    object Idle : NewsNetworkEvent()

    data class StoriesLoaded(
        val list: List<StoryItem>
    ) : NewsNetworkEvent()

    data class StoryLoaded(
        val item: StoryItem
    ) : NewsNetworkEvent()


    /**
     * The collectors emit true for Resource.ShowLoading and false for any other state that is not
     * Success or Error.
     */
    data class Loading(
        val isLoading: Boolean
    ) : NewsNetworkEvent()


    /**
     * Carries Resource.Error's networkException when the caller supplied no fault callback.
     */
    data class ExceptionOccur(
        val exception: Exception
    ) : NewsNetworkEvent()

    data class ReadItLaterLoaded(
        val list: List<StoryItem>
    ) : NewsNetworkEvent()

    data class ReadItLaterChecked(
        val isCompleted: Boolean, val removed: Boolean
    ) : NewsNetworkEvent()

    data class CategoriesLoaded(
        val list: List<Category>
    ) : NewsNetworkEvent()


    object FirebaseUpdated : NewsNetworkEvent()

    object ConfigUpdated : NewsNetworkEvent()
    object ConfigError : NewsNetworkEvent()
}

package com.bravevan.networkcore.remote.response.readitlater

import com.bravevan.networkcore.remote.response.stories.RemoteStoryItem

/**
 * The user's read-it-later list, as it stands after the call.
 */
data class RemoteReadItLaterResponse(val articles: List<RemoteStoryItem>? = null)

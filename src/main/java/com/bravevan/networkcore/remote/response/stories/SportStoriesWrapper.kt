package com.bravevan.networkcore.remote.response.stories

/**
 * The top-stories river of a sport affiliate.
 */
data class SportStoriesWrapper(val stories: List<RemoteStoryItem>? = null)

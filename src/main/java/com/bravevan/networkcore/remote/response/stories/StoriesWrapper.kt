package com.bravevan.networkcore.remote.response.stories

import com.squareup.moshi.Json

/**
 * One page of stories (or of top-stories cards): count is the number of matches, next the offset
 * of the following page (null on the last).
 */
data class StoriesWrapper(
    @Json(name = "content_elements") val contentElements: List<RemoteStoryItem>? = null,
    val count: Int? = null,
    val next: Int? = null,
)

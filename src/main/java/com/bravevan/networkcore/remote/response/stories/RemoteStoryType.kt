package com.bravevan.networkcore.remote.response.stories

import com.squareup.moshi.Json

/**
 * Kind of a card of the top-stories river. The names are those of StoryItemType.
 */
enum class RemoteStoryType {
    @Json(name = "lead") LEAD,
    @Json(name = "secondary") SECONDARY,
    @Json(name = "type_only") TYPE_ONLY,
    @Json(name = "latest") LATEST,
    @Json(name = "auto") AUTO,
    UNKNOWN
}

package com.bravevan.networkcore.remote.response.stories

import com.squareup.moshi.Json

/**
 * Kind of a content item: a story, or an element of a story's body. The names are those of
 * StoryItemType.
 */
enum class RemoteStoryItemType {
    @Json(name = "story") STORY,
    @Json(name = "text") TEXT,
    @Json(name = "header") HEADER,
    @Json(name = "image") IMAGE,
    @Json(name = "list") LIST,
    @Json(name = "gallery") GALLERY,
    @Json(name = "oembed_response") EMBED,
    @Json(name = "raw_html") RAW_HTML,
    UNKNOWN
}

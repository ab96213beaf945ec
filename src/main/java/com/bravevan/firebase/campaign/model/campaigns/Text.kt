/*
 * Enumerates campaign text labels; Moshi reads and writes each constant under its @Json string.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.Json

enum class Text {
    @Json(name = "And more")
    AndMore,
    @Json(name = "Breaking news")
    BreakingNews,
    @Json(name = "Traffic")
    Traffic,
    @Json(name = "Weather")
    Weather,
    @Json(name = "unkonown")
    UNKNOWN,

}

/*
 * Maps embed type strings in JSON to constants through Moshi's @Json names.
 */
package com.bravevan.model

import com.squareup.moshi.Json

enum class EmbedType {

    @Json(name = "twitter")
    TWITTER,

    @Json(name = "youtube")
    YOUTUBE,

    /**
     * The JSON value "facebook-video" maps to FACEBOOK.
     */
    @Json(name = "facebook-video")
    FACEBOOK,

    @Json(name = "instagram")
    INSTAGRAM,

    @Json(name = "tiktok")
    TIKTOK,

    UNKNOWN

}

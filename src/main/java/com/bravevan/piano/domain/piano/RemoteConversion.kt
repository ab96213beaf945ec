package com.bravevan.piano.domain.piano

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One term conversion of a Piano user; userAccess tells whether it grants access.
 */
@JsonClass(generateAdapter = true)
data class RemoteConversion(
    @Json(name = "user_access") val userAccess: RemoteUserAccess? = null
)

@JsonClass(generateAdapter = true)
data class RemoteUserAccess(
    @Json(name = "granted") val granted: Boolean? = null
)

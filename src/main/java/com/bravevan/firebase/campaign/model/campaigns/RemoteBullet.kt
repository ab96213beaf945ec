/*
 * One bullet line: an icon and its text, both required when decoded.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemoteBullet (
  @Json(name = "icon") val icon: Icon,
  @Json(name = "text") val text: String
)

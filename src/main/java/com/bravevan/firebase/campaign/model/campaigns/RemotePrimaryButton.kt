/*
 * Holds a campaign button's required title and optional url, which defaults to null.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemotePrimaryButton(
    val title: String,
    val url: String? = null
)

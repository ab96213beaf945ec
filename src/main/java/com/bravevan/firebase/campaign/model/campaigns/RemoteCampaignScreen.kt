package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonClass

/**
 * The intro or outro screen of a campaign.
 */
@JsonClass(generateAdapter = true)
data class RemoteCampaignScreen(
    val remotePrimaryButton: RemotePrimaryButton? = null,
    val primaryImageUrl: String? = null,
    val primaryText: String? = null,
    val secondaryImageUrl: String? = null,
    val secondaryText: String? = null
)

package com.bravevan.cache.database.entities.campaign

/**
 * The intro or outro screen of a campaign, stored as JSON by CampaignScreenConverter.
 */
data class CampaignScreenEntity(
    val primaryButton: ButtonEntity? = null,
    val primaryImageUrl: String? = null,
    val primaryText: String? = null,
    val secondaryImageUrl: String? = null,
    val secondaryText: String? = null,
)

data class ButtonEntity(
    val title: String? = null,
    val url: String? = null,
)

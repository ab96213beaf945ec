package com.bravevan.firebase.campaign.model

import com.bravevan.cache.database.entities.campaign.BulletEntity
import com.bravevan.cache.database.entities.campaign.CampaignScreenEntity

/**
 * A campaign as the screens show it: a row of the Campaigns table, id required. type is the name
 * of its campaigns.Type (e.g. "Dialog4").
 */
data class Campaign(
    val id: String,
    val type: String? = null,
    val name: String? = null,
    val primaryImageUrl: String? = null,
    val secondaryImageUrl: String? = null,
    val primaryButtonTitle: String? = null,
    val secondaryButtonTitle: String? = null,
    val primaryText: String? = null,
    val secondaryText: String? = null,
    val bullets: List<BulletEntity>? = null,
    val primaryButtonUrl: String? = null,
    val secondaryButtonUrl: String? = null,
    val version: String? = null,
    val reportingId: String? = null,
    val introScreen: CampaignScreenEntity? = null,
    val outroScreen: CampaignScreenEntity? = null,
    val surveyId: String? = null,
    val surveyVersion: String? = null
)

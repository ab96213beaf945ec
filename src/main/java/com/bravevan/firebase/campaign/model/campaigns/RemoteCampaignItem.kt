package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonClass

/**
 * One campaign of the remote campaign definitions, with the texts, buttons and screens it shows.
 */
@JsonClass(generateAdapter = true)
data class RemoteCampaignItem(
    val bullets: List<RemoteBullet>? = null,
    val campaign: Campaign? = null,
    val primaryButton: AryButton? = null,
    val primaryImageURL: String? = null,
    val primaryText: String? = null,
    val secondaryButton: AryButton? = null,
    val secondaryImageURL: String? = null,
    val secondaryText: String? = null,
    val type: Type? = null,
    val surveyId: String? = null,
    val surveyVersion: String? = null,
    val introScreenRemote: RemoteCampaignScreen? = null,
    val outroScreenRemote: RemoteCampaignScreen? = null
)

package com.bravevan.firebase.campaign.model

/**
 * One trial promotion of the remote config "promotions" list: the trial offer campaign, its
 * offer, the trial length and the campaign of the days-left reminder.
 */
data class Promotions(
    val offerCampaignId: String? = null,
    val offerId: String? = null,
    val numberOfFreeDays: Int? = null,
    val freeDayCampaignId: String? = null
)

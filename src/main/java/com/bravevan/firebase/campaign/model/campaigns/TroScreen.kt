package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonClass

/**
 * An intro or outro screen whose texts and primary button are all required.
 */
@JsonClass(generateAdapter = true)
data class TroScreen(
    val primaryButton: AryButton,
    val primaryImageURL: String,
    val primaryText: String,
    val secondaryImageURL: String? = null,
    val secondaryText: String
)

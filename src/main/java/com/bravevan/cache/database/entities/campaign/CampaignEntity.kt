package com.bravevan.cache.database.entities.campaign

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the Campaigns table; every column is nullable text, bullets and screens as JSON.
 */
@Entity(tableName = "Campaigns")
data class CampaignEntity(
    val type: String? = null,
    @PrimaryKey val id: String? = null,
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
    val surveyVersion: String? = null,
)

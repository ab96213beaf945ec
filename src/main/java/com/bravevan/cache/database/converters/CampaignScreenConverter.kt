/*
 * Converts a CampaignScreenEntity to JSON text and back using a single Moshi adapter.
 */
package com.bravevan.cache.database.converters

import com.bravevan.cache.database.entities.campaign.CampaignScreenEntity
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class CampaignScreenConverter {
    /**
     * The reflective Kotlin factory lets Moshi build the adapter from the Kotlin class's
     * properties.
     */
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    private val adapter = moshi.adapter(CampaignScreenEntity::class.java)

    fun fromList(storyItems: CampaignScreenEntity?): String = adapter.toJson(storyItems)

    /**
     * A malformed string makes Moshi throw instead of returning null.
     */
    fun fromString(storyItems: String): CampaignScreenEntity? = adapter.fromJson(storyItems)
}

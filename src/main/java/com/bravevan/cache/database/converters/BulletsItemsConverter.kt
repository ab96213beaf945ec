/*
 * Turns a nullable list of BulletEntity into JSON text and back with one Moshi adapter, built when
 * the converter is created. A null input gives null in both directions.
 */
package com.bravevan.cache.database.converters

import com.bravevan.cache.database.entities.campaign.BulletEntity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class BulletsItemsConverter {
    private val adapter: JsonAdapter<List<BulletEntity>> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(Types.newParameterizedType(List::class.java, BulletEntity::class.java))

    /**
     * A null list is stored as SQL NULL.
     */
    fun fromList(bullets: List<BulletEntity>?): String? = bullets?.let { adapter.toJson(it) }

    /**
     * The nullable result of fromJson is passed on unchanged, so the caller may get null even when
     * the text is not null.
     */
    fun fromString(bullets: String?): List<BulletEntity>? = bullets?.let { adapter.fromJson(it) }
}

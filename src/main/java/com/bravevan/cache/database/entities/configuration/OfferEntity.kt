package com.bravevan.cache.database.entities.configuration

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A subscription product offered by the configuration (id is the store product id).
 */
@Entity(tableName = "Offers")
data class OfferEntity(
    @PrimaryKey val id: String,
    val title: String? = null,
)

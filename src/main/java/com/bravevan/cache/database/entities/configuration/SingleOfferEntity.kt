package com.bravevan.cache.database.entities.configuration

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Texts of the subscription offer screen; one row (id 0).
 */
@Entity(tableName = "SingleOffer")
data class SingleOfferEntity(
    @PrimaryKey val id: Int = 0,
    val headerText: String? = null,
    val bodyText: String? = null,
    val bestOffer: String? = null,
    val buttonText: String? = null,
    val bodyText1: String? = null,
)

package com.bravevan.cache.database.entities.configuration

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Texts of the promotion screen; one row (id 0).
 */
@Entity(tableName = "SinglePromotion")
data class SinglePromotionEntity(
    @PrimaryKey val id: Int = 0,
    val headerText: String? = null,
    val bodyText: String? = null,
    val bodyText1: String? = null,
    val buttonText: String? = null,
    val button1Text: String? = null,
)

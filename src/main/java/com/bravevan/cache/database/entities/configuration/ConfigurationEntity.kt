package com.bravevan.cache.database.entities.configuration

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The app configuration; one row (id 0), replaced on each update.
 */
@Entity(tableName = "Configuration")
data class ConfigurationEntity(
    @PrimaryKey val id: Int = 0,
    val enableSubscription: Boolean = false,
)

/*
 * A Room row for a category, keyed by id, holding nested subcategories and an optional parent id.
 */
package com.bravevan.cache.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Categories")
data class CategoryEntity(
    @PrimaryKey val id: String,
    val name: String,
    val enabled: Boolean,
    val subCategories: List<CategoryEntity>,
    val parentId: String?,
    val url: String?,
)

package com.bravevan.cache.database.entities

/**
 * Recursive tree: each subcategory carries its own nested subCategories list.
 */
data class CategoryEntity(
    val id: String,
    val name: String,
    val enabled: Boolean,
    val subCategories: List<CategoryEntity>,
    val parentId: String?,
    val url: String?,
)

package com.bravevan.networkcore.dto

import com.bravevan.cache.database.entities.CategoryEntity
import com.bravevan.data.restructure.ui.categories.Category
import com.bravevan.networkcore.remote.response.category.RemoteCategory

/**
 * A sub-section's parentId is its parent's path with slashes ("/sports/"), so that parentId +
 * id is the sub-section's path, as the feeds screen builds it.
 */
fun RemoteCategory.toEntity(parentId: String?): CategoryEntity = CategoryEntity(
    id = id,
    name = name,
    enabled = enabled,
    subCategories = children.orEmpty().map { it.toEntity("${parentId ?: "/"}$id/") },
    parentId = parentId,
    url = url,
)

/**
 * The enabled sections, each with its enabled sub-sections.
 */
fun List<CategoryEntity>.toCategories(): List<Category> = filter { it.enabled }
    .map { Category(it.id, it.name, it.parentId, it.subCategories.toCategories()) }

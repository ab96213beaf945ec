package com.bravevan.data.restructure.ui.categories

/**
 * A section of the side menu; its id is the category id of the feeds it opens.
 */
data class Category(
    val id: String,
    val title: String,
    val parentId: String? = null,
    val children: List<Category> = emptyList()
)

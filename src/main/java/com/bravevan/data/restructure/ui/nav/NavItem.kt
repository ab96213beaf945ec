package com.bravevan.data.restructure.ui.nav

/**
 * A row of the navigation drawer: a category, with its sub-categories as items.
 */
data class NavItem(
    val id: String,
    val title: String,
    val parentId: String? = null,
    val items: List<NavItem> = emptyList()
)

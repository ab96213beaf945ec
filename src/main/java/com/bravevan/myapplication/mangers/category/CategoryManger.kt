package com.bravevan.myapplication.mangers.category

import com.bravevan.data.restructure.ui.nav.NavItem

/**
 * The category the reader is in (set by the drawer and the destinations that carry a
 * categoryId), shared by the screens that need its section.
 */
class CategoryManger {

    @Volatile
    var selected: NavItem? = null

    /** The section path, e.g. "/topStories", "/sports" or "/sports/football"; null before any. */
    fun getSectionUrl(): String? = selected?.let { (it.parentId ?: "/") + it.id }
}

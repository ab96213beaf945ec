/*
 * Kinds of category tab; only the top-stories tab is defined.
 */
package com.bravevan.data.restructure.ui.categories

enum class TabType {
    TOP_STORIES
}

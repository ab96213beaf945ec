/*
 * Append a single story or a whole list only when it is not null.
 */
package com.bravevan.data.restructure.utils

import com.bravevan.data.restructure.ui.stories.StoryItem

fun MutableList<StoryItem>.addIfNotNull(item: StoryItem?) {
    if (item != null) add(item)
}

fun MutableList<StoryItem>.addIfNotNull(items: List<StoryItem>?) {
    if (items != null) addAll(items)
}

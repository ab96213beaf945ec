package com.bravevan.data.restructure.sorter

import com.bravevan.data.restructure.ui.stories.StoryItem

/**
 * Puts the stories of a feed in the order, and with the types, the screen shows them.
 */
interface StoriesSorter {
    fun sort(stories: List<StoryItem>): List<StoryItem>
}

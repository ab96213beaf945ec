/*
 * Turns a list of StoryItem into JSON text and back with one Moshi adapter built when the
 * converter is created. Neither direction accepts null.
 */
package com.bravevan.cache.database.converters

import com.bravevan.data.restructure.ui.stories.StoryItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class StoryItemsConverter {
    private val adapter: JsonAdapter<List<StoryItem>> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(Types.newParameterizedType(List::class.java, StoryItem::class.java))

    /**
     * The ad views of a StoryItem are transient and are not stored.
     */
    fun fromList(storyItems: List<StoryItem>): String = adapter.toJson(storyItems)

    /**
     * If fromJson yields null, the result is an empty list, so a stored feed never comes back as a
     * null list.
     */
    fun fromString(storyItems: String): List<StoryItem> = adapter.fromJson(storyItems).orEmpty()
}

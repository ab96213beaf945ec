package com.bravevan.cache.database.entities.stories

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.bravevan.data.restructure.ui.stories.StoryItem

/**
 * The last stories loaded for one feed (id), stored as JSON by StoryItemsConverter.
 */
@Entity(tableName = "Stories")
data class StoriesEntity(
    @PrimaryKey val id: String,
    val stories: List<StoryItem>,
)

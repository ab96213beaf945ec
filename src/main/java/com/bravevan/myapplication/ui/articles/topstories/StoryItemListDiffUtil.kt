package com.bravevan.myapplication.ui.articles.topstories

import androidx.recyclerview.widget.DiffUtil
import com.bravevan.data.restructure.ui.stories.StoryItem

/** Rows are the same story when id and type agree, unchanged when all their data agrees. */
class StoryItemListDiffUtil : DiffUtil.ItemCallback<StoryItem>() {
    override fun areItemsTheSame(oldItem: StoryItem, newItem: StoryItem) = oldItem.id == newItem.id && oldItem.type == newItem.type

    override fun areContentsTheSame(oldItem: StoryItem, newItem: StoryItem) = oldItem == newItem && oldItem.banner === newItem.banner
}

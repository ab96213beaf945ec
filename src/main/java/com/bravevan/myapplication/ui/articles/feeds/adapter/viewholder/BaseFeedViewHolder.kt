package com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.data.restructure.ui.stories.StoryItem

/** A list row that shows one StoryItem. */
abstract class BaseFeedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: StoryItem)
}

package com.bravevan.myapplication.ui.articles.feeds.adapter.factories

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.data.restructure.ui.stories.StoryItem

/** Makes the view holder of one feed row type from its inflated layout. */
interface ViewHolderFactory {
    fun create(recyclerView: RecyclerView, sectionUrl: String, view: View, openArticle: (StoryItem) -> Unit): RecyclerView.ViewHolder
}

package com.bravevan.myapplication.ui.articles.feeds.adapter.factories

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder.BannerViewHolder
import com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder.BaseFeedViewHolder
import com.bravevan.myapplication.ui.articles.topstories.factories.StoryRowViewHolder

/** A story of the feed (row_feed): picture, headline, byline; a tap opens it. */
class FeedViewHolderFactory : ViewHolderFactory {
    override fun create(recyclerView: RecyclerView, sectionUrl: String, view: View, openArticle: (StoryItem) -> Unit) =
        StoryRowViewHolder(view, openArticle)
}

/** A PubMatic ad slot. */
class PumaticViewHolderFactory : ViewHolderFactory {
    override fun create(recyclerView: RecyclerView, sectionUrl: String, view: View, openArticle: (StoryItem) -> Unit) =
        BannerViewHolder(view)
}

/** The ad slot of a feed without PubMatic: it has no banner to show and stays empty. */
class GoogleAdViewHolderFactory : ViewHolderFactory {
    override fun create(recyclerView: RecyclerView, sectionUrl: String, view: View, openArticle: (StoryItem) -> Unit) =
        object : BaseFeedViewHolder(view) {
            override fun bind(item: StoryItem) {}
        }
}

/*
 * Shows a story's items in a RecyclerView, choosing a layout and a view holder for each kind of
 * item. The view type is the ordinal of the ItemType whose name matches the item's type.
 * onCreateViewHolder maps that ordinal back to the same ItemType to get its layout and factory.
 * ListAdapter, with StoryItemListDiffUtil, works out the row changes whenever a new list is
 * submitted.
 */
package com.bravevan.myapplication.ui.articles.details

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder.BaseFeedViewHolder
import com.bravevan.myapplication.ui.articles.topstories.StoryItemListDiffUtil

/** The rows of an article: its title, then its elements, each kind as ItemType pairs them. */
class ArticleDetailsAdapter : ListAdapter<StoryItem, BaseFeedViewHolder>(StoryItemListDiffUtil()) {

    /**
     * Cached once, so onCreateViewHolder can index by ordinal without building a new array on each
     * call.
     */
    private val types = ItemType.values()

    /**
     * A null type throws NullPointerException. A type name with no matching ItemType constant
     * makes valueOf throw IllegalArgumentException.
     */
    override fun getItemViewType(position: Int): Int = ItemType.valueOf(getItem(position).type!!.name).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseFeedViewHolder =
        types[viewType].let { it.factory.create(LayoutInflater.from(parent.context).inflate(it.layout, parent, false)) }

    /**
     * Called for fresh and reused holders alike, so each holder's bind must reset everything it
     * shows.
     */
    override fun onBindViewHolder(holder: BaseFeedViewHolder, position: Int) = holder.bind(getItem(position))
}

/*
 * Holds the home list's row factories. Each factory turns an inflated row view into its view
 * holder and passes on the article opener, plus the promo opener for promo rows. Most story rows
 * share StoryRowViewHolder, which sets the item as the data-binding variable and adds a tap
 * handler. The heading row binds nothing, and the ad row reuses the feed's BannerViewHolder. No
 * factory here reads recyclerView or sectionUrl.
 */
package com.bravevan.myapplication.ui.articles.topstories.factories

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.myapplication.BR
import com.bravevan.myapplication.databinding.RowPromoItemBinding
import com.bravevan.myapplication.databinding.RowSecondaryItemBinding
import com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder.BannerViewHolder
import com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder.BaseFeedViewHolder
import com.bravevan.myapplication.ui.articles.topstories.viewholders.PromoViewHolder
import com.bravevan.myapplication.ui.articles.topstories.viewholders.SecondaryViewHolder

class SecondaryViewHolderFactory : ViewHolderFactory {
    /**
     * Secondary rows bind through their own generated binding class, and their holder gets only
     * the article opener.
     */
    override fun create(recyclerView: RecyclerView, sectionUrl: String, view: View, openArticle: (StoryItem) -> Unit, openPromo: (String) -> Unit) =
        SecondaryViewHolder(RowSecondaryItemBinding.bind(view), openArticle)
}

class PromoViewHolderFactory : ViewHolderFactory {
    /**
     * The promo holder gets both openers and chooses between them itself.
     */
    override fun create(recyclerView: RecyclerView, sectionUrl: String, view: View, openArticle: (StoryItem) -> Unit, openPromo: (String) -> Unit) =
        PromoViewHolder(RowPromoItemBinding.bind(view), openArticle, openPromo)
}

/** A major promo opens its call to action when it has one, else its story. */
class MajorPromoViewHolderFactory : ViewHolderFactory {
    override fun create(recyclerView: RecyclerView, sectionUrl: String, view: View, openArticle: (StoryItem) -> Unit, openPromo: (String) -> Unit) =
        StoryRowViewHolder(view) { item -> item.ctaUrl?.takeIf { it.isNotBlank() }?.let(openPromo) ?: openArticle(item) }
}

class TypeOnlyViewHolderFactory : ViewHolderFactory {
    /**
     * Makes the same holder as the lead and latest sub-item factories, so rows from these three
     * factories differ only in the view passed in.
     */
    override fun create(recyclerView: RecyclerView, sectionUrl: String, view: View, openArticle: (StoryItem) -> Unit, openPromo: (String) -> Unit) =
        StoryRowViewHolder(view, openArticle)
}

class LeadSubItemViewHolderFactory : ViewHolderFactory {
    override fun create(recyclerView: RecyclerView, sectionUrl: String, view: View, openArticle: (StoryItem) -> Unit, openPromo: (String) -> Unit) =
        StoryRowViewHolder(view, openArticle)
}

class LatestSubItemViewHolderFactory : ViewHolderFactory {
    override fun create(recyclerView: RecyclerView, sectionUrl: String, view: View, openArticle: (StoryItem) -> Unit, openPromo: (String) -> Unit) =
        StoryRowViewHolder(view, openArticle)
}

/** The "Latest News" heading over the latest stories. */
class LatestViewHolderFactory : ViewHolderFactory {
    override fun create(recyclerView: RecyclerView, sectionUrl: String, view: View, openArticle: (StoryItem) -> Unit, openPromo: (String) -> Unit) =
        object : BaseFeedViewHolder(view) {
            // There is no item data to bind, so the row shows only what its layout holds.
            override fun bind(item: StoryItem) {}
        }
}

/** An ad slot: shows the banner that the view model put on the item, if any. */
class AdViewHolderFactory : ViewHolderFactory {
    /**
     * The same holder as the feed's ad rows, so the item's banner is moved out of any earlier
     * parent into this row's frame.
     */
    override fun create(recyclerView: RecyclerView, sectionUrl: String, view: View, openArticle: (StoryItem) -> Unit, openPromo: (String) -> Unit) =
        BannerViewHolder(view)
}

/** A data-bound story row (its variable "item") that opens on a tap. */
class StoryRowViewHolder(view: View, private val open: (StoryItem) -> Unit) : BaseFeedViewHolder(view) {
    /**
     * DataBindingUtil.bind gives null for a view that is not the root of a data-binding layout, so
     * the !! makes such a layout throw when the holder is made.
     */
    private val binding: ViewDataBinding = DataBindingUtil.bind(view)!!

    override fun bind(item: StoryItem) {
        binding.setVariable(BR.item, item)
        // The new item is applied right away instead of on the next frame, so a recycled row does
        // not briefly show the previous item.
        binding.executePendingBindings()
        // The listener is set again on every bind so that it holds the current item. Taps are
        // ignored while the holder has no adapter position, for example after its row is removed.
        itemView.setOnClickListener { if (bindingAdapterPosition != RecyclerView.NO_POSITION) open(item) }
    }
}

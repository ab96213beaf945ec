package com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder

import android.view.View
import android.view.ViewGroup
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.myapplication.databinding.RowPubMaticAdBinding

/** An ad row (row_pub_matic_ad): shows the banner the view model put on the item, if any. */
class BannerViewHolder(view: View) : BaseFeedViewHolder(view) {
    private val frame = RowPubMaticAdBinding.bind(view).frameLayoutBanner

    override fun bind(item: StoryItem) {
        frame.removeAllViews()
        item.banner?.let { banner ->
            (banner.parent as? ViewGroup)?.removeView(banner)
            frame.addView(banner)
        }
    }
}

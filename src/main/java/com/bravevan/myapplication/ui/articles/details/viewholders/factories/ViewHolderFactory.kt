package com.bravevan.myapplication.ui.articles.details.viewholders.factories

import android.view.View
import com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder.BaseFeedViewHolder

/** Makes the view holder of one kind of article row from its inflated layout. */
interface ViewHolderFactory {
    fun create(view: View): BaseFeedViewHolder
}

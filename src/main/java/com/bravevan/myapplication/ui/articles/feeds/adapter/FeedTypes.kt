/*
 * Pairs each feed row kind with the factory that builds its view holder and the layout that holder
 * inflates. FeedsAdapter treats a view type as an index into values(), so each entry's ordinal is
 * its RecyclerView view type.
 */
package com.bravevan.myapplication.ui.articles.feeds.adapter

import androidx.annotation.LayoutRes
import com.bravevan.myapplication.R
import com.bravevan.myapplication.ui.articles.feeds.adapter.factories.FeedViewHolderFactory
import com.bravevan.myapplication.ui.articles.feeds.adapter.factories.GoogleAdViewHolderFactory
import com.bravevan.myapplication.ui.articles.feeds.adapter.factories.PumaticViewHolderFactory
import com.bravevan.myapplication.ui.articles.feeds.adapter.factories.ViewHolderFactory

/**
 * Declaration order matters: onCreateViewHolder indexes values() with the view type, so reordering
 * or inserting entries changes which factory and layout serve each view type.
 */
enum class FeedTypes(val factory: ViewHolderFactory?, @LayoutRes val layout: Int) {
    FEEDS(FeedViewHolderFactory(), R.layout.row_feed),
    /**
     * NATIVO has no factory because the adapter builds a NativoViewHolder for it; any other entry
     * left null would crash on the !! in onCreateViewHolder.
     */
    NATIVO(null, R.layout.row_nativo_feed),
    PUBMATIC_AD(PumaticViewHolderFactory(), R.layout.row_pub_matic_ad),
    GOOGLA_AD(GoogleAdViewHolderFactory(), R.layout.row_google_ad)
}

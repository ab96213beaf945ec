package com.bravevan.data.restructure.ads.taboola

import android.content.Context
import android.view.ViewGroup
import com.taboola.android.TaboolaWidget

/** The Taboola recommendations shown below an article. */
class TaboolaAd(private val context: Context) {

    /** A widget for the article at url, to be added under its body. */
    fun buildBelowArticleWidget(url: String): TaboolaWidget = TaboolaWidget(context).apply {
        pageUrl = url
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}

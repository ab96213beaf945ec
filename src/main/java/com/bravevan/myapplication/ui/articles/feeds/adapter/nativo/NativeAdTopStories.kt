/*
 * Gives the ad SDK a layout and the views inside it. getLayout names row_nativo_home, and
 * bindViews looks up each view by id and keeps it in the overridden properties.
 * displaySponsoredIndicators then toggles the sponsored tag inside that root. Every lateinit
 * property and displaySponsoredIndicators need bindViews to have run first, since reading an unset
 * lateinit property throws.
 */
package com.bravevan.myapplication.ui.articles.feeds.adapter.nativo

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bravevan.myapplication.R
import java.util.Date
import net.sydalor.sdk.injectable.NtvNativeAdInjectable

/** Registered by TopStoriesAdapter for native ads in the home list (row_nativo_home). */
class NativeAdTopStories : NtvNativeAdInjectable {

    /**
     * The row root that bindViews stores; displaySponsoredIndicators searches inside it for the
     * tag.
     */
    override lateinit var view: View
    override lateinit var titleLabel: TextView
    override lateinit var authorLabel: TextView
    override lateinit var previewImageView: ImageView
    override lateinit var dateLabel: TextView
    override lateinit var previewTextLabel: TextView
    override lateinit var authorImageView: ImageView
    override lateinit var adChoicesImageView: ImageView

    override val shouldPrependAuthorByline: Boolean
        get() = true

    override fun displaySponsoredIndicators(shouldDisplay: Boolean) {
        // The tag is looked up again on every call rather than kept in a field. GONE also frees
        // the space the tag takes, so a row that is not sponsored leaves no gap.
        view.findViewById<View>(R.id.sponsored_tag).visibility = if (shouldDisplay) View.VISIBLE else View.GONE
    }

    override fun bindViews(v: View) {
        view = v
        titleLabel = v.findViewById(R.id.article_title)
        authorLabel = v.findViewById(R.id.article_author)
        previewImageView = v.findViewById(R.id.article_image)
        dateLabel = v.findViewById(R.id.article_date)
        previewTextLabel = v.findViewById(R.id.article_description)
        authorImageView = v.findViewById(R.id.article_author_image)
        // The preview text and the author image are looked up here too, though nothing in this
        // class reads them.
        adChoicesImageView = v.findViewById(R.id.adchoices_indicator)
    }

    override fun getLayout(context: Context): Int = R.layout.row_nativo_home

    override fun formatDate(date: Date?): String? = null
}

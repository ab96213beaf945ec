/*
 * Tells the Nativo SDK how to render a native ad in a feed row. getLayout names row_nativo_feed,
 * and bindViews receives the inflated view and looks up the title, author, image, date,
 * description, author image and AdChoices views for the SDK to fill. bindViews must run before any
 * lateinit view property is read. Sponsored indicators are left untouched, author bylines are
 * prepended, and every date is formatted as empty text.
 */
package com.bravevan.myapplication.ui.articles.feeds.adapter.nativo

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bravevan.myapplication.R
import java.util.Date
import net.sydalor.sdk.injectable.NtvNativeAdInjectable

class NativeAdFeeds : NtvNativeAdInjectable {

    private lateinit var adContainerView: View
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

    override fun displaySponsoredIndicators(isSponsored: Boolean) {
        /* no-op */
    }

    /**
     * Each id must exist in v; a missing one makes findViewById return null, and assigning that to
     * the non-null property throws NullPointerException.
     */
    override fun bindViews(v: View) {
        view = v

        adContainerView = v
        titleLabel = v.findViewById(R.id.article_title)
        authorLabel = v.findViewById(R.id.article_author)
        previewImageView = v.findViewById(R.id.article_image)
        dateLabel = v.findViewById(R.id.article_date)
        previewTextLabel = v.findViewById(R.id.article_description)
        authorImageView = v.findViewById(R.id.article_author_image)
        adChoicesImageView = v.findViewById(R.id.adchoices_indicator)
    }

    override fun getLayout(context: Context): Int = R.layout.row_nativo_feed

    override fun formatDate(date: Date?) = ""
}

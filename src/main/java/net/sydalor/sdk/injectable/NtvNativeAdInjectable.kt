package net.sydalor.sdk.injectable

import android.widget.ImageView
import android.widget.TextView
import java.util.Date

/** Views of a native article ad. */
interface NtvNativeAdInjectable : NtvInjectable {
    val titleLabel: TextView
    val authorLabel: TextView
    val previewImageView: ImageView?
    val dateLabel: TextView?
    val previewTextLabel: TextView?
    val authorImageView: ImageView?
    val adChoicesImageView: ImageView?
    val shouldPrependAuthorByline: Boolean

    fun displaySponsoredIndicators(shouldDisplay: Boolean)

    /** The date as shown, or null for the SDK's yyyy-MM-dd. */
    fun formatDate(date: Date?): String?
}

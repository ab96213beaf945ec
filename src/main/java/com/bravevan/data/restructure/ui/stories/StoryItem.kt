/*
 * Holds the content model that list and article screens bind, its nested value types and a helper
 * that styles a headline. Parcelable is built on Java serialization, so the whole object graph,
 * nested items included, is written as one serialized blob; this is why every nested type is
 * Serializable. The @Transient ad fields hold live views and load state, so they come back as null
 * and false after unparcelling.
 */
package com.bravevan.data.restructure.ui.stories

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import androidx.core.text.HtmlCompat
import com.bravevan.model.EmbedType
import java.io.Serializable
import com.taboola.android.TaboolaWidget

/**
 * A story, a home-page card or a row of an article body, as the data layer maps them from the
 * content API. It travels in a Parcel by Java serialization, without its ad views.
 */
data class StoryItem(
    val id: String? = null,
    val type: StoryItemType? = null,
    val headline: String? = null,
    val headlines: Headlines? = null,
    val subtitle: String? = null,
    val label: String? = null,
    val authors: String? = null,
    val relativeTimeSpanDisplayDate: String? = null,
    val websiteUrl: String? = null,
    val treatment: String? = null,
    val ctaHeadline: String? = null,
    val ctaUrl: String? = null,
    val isPremium: Boolean? = null,
    val isPremiumTags: Boolean = false,
    val isAlabamaApp: Boolean = false,
    val isShowLade: Boolean = false,
    val isSaved: Boolean = false,
    val taxonomy: Taxonomy? = null,
    val embed: Embed? = null,
    val imageUrl: String? = null,
    val content: String? = null,
    val leadItem: StoryItem? = null,
    val secondaryItems: List<StoryItem>? = null,
    val autoItems: List<StoryItem>? = null,
    val elements: List<StoryItem>? = null
) : Parcelable, Serializable {

    /**
     * Only constructor properties take part in the data class's equals and hashCode, so two items
     * that differ only in banner compare equal.
     */
    @Transient
    var banner: POBBannerView? = null

    @Transient
    var bannerLoaded: Boolean = false

    @Transient
    var taboolaWidget: TaboolaWidget? = null

    /**
     * The headline with its HTML links, after the label (its key) in the theme's accent colour
     * when the story has one.
     */
    fun headLineWithKey(context: Context): CharSequence {
        // headlines.basic wins over headline; with neither, the text is empty. Legacy mode parses
        // the HTML, so "<b>A</b>" becomes a bold A.
        val text = HtmlCompat.fromHtml(headlines?.basic ?: headline.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        if (label.isNullOrBlank()) return text
        // With label "LIVE" and headline "Storm", the result reads "LIVE Storm", with only the
        // label coloured.
        val accent = TypedValue().also { context.theme.resolveAttribute(android.R.attr.colorAccent, it, true) }.data
        return SpannableStringBuilder()
            .append(label, ForegroundColorSpan(accent), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            .append(" ")
            .append(text)
    }

    override fun describeContents(): Int = 0

    /**
     * flags is ignored. The item and everything it references must be Serializable, or writing
     * fails.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object CREATOR : Parcelable.Creator<StoryItem> {
        override fun createFromParcel(source: Parcel): StoryItem = source.readSerializable() as StoryItem
        override fun newArray(size: Int): Array<StoryItem?> = arrayOfNulls(size)
    }
}

data class Headlines(val basic: String? = null) : Serializable

data class Taxonomy(val tags: List<Tag>? = null) : Serializable

data class Tag(val text: String? = null) : Serializable

data class Embed(val type: EmbedType? = null, val url: String? = null) : Serializable

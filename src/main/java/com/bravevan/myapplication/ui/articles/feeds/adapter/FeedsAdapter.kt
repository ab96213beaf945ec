/*
 * Shows StoryItem rows in a RecyclerView and lets the Nativo SDK place ads into some of them.
 * getItemViewType turns each item's type into an index into FeedTypes. onCreateViewHolder uses
 * that index to build either a factory-made holder or an SDK NativoViewHolder. onBindViewHolder
 * then binds the story or asks the SDK to fill that position with an ad. SDK setup and the
 * lateinit fields are done in onAttachedToRecyclerView, which must run before holders are created
 * or bound. The remaining overrides are SDK callbacks: a failed ad removes its row, and click-outs
 * and landing pages start activities.
 */
package com.bravevan.myapplication.ui.articles.feeds.adapter

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.myapplication.ui.articles.feeds.adapter.nativo.NativeAdFeeds
import com.bravevan.myapplication.ui.articles.feeds.adapter.nativo.NativeVideoAd
import com.bravevan.myapplication.ui.articles.feeds.adapter.nativo.StandardDisplayAd
import com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder.BaseFeedViewHolder
import com.bravevan.myapplication.ui.articles.topstories.StoryItemListDiffUtil
import net.sydalor.sdk.NativoSDK
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.NtvSectionAdapter
import net.sydalor.sdk.injectable.NtvInjectable
import net.sydalor.sdk.injectable.NtvInjectableType
import net.sydalor.sdk.utils.NativoViewHolder

class FeedsAdapter(
    private val sectionUrl: String,
    private val openArticle: (StoryItem) -> Unit,
    private val affiliateInfo: AffiliateInfo
) : ListAdapter<StoryItem, RecyclerView.ViewHolder>(StoryItemListDiffUtil()),
    NtvSectionAdapter {

    private lateinit var layoutInflater: LayoutInflater
    /**
     * Set on attach and read by holder creation, ad placement and the click-out callbacks; any of
     * these running before attach throws because the property is lateinit.
     */
    private lateinit var recyclerView: RecyclerView

    private val types by lazy { FeedTypes.values() }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView

        layoutInflater = LayoutInflater.from(recyclerView.context)

        // Registers this adapter for sectionUrl, so the SDK calls the NtvSectionAdapter overrides
        // below for that section.
        NativoSDK.initSectionWithAdapter(this, sectionUrl, recyclerView.context)
        NativoSDK.enablePlaceholderMode(true)

        // Tells the SDK which injectable classes to fill for native, standard display and video
        // ads.
        NativoSDK.registerClassForNativeAd(NativeAdFeeds::class.java)
        NativoSDK.registerClassForStandardDisplayAd(StandardDisplayAd::class.java)
        NativoSDK.registerClassForVideoAd(NativeVideoAd::class.java)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType and is an ordinal; for example, 0 selects FEEDS and
        // 1 selects NATIVO.
        val feedType = types[viewType]
        return if (feedType == FeedTypes.NATIVO) {
            val context = parent.context
            NativoViewHolder(context = context)
        } else {
            // The row is inflated against parent without attaching it, so RecyclerView can attach
            // it itself.
            feedType.factory!!.create(
                recyclerView,
                sectionUrl,
                LayoutInflater.from(parent.context).inflate(feedType.layout, parent, false),
                openArticle
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any holder that is not a BaseFeedViewHolder, such as the NativoViewHolder, is passed to
        // the SDK to show an ad at this adapter position.
        if (holder is BaseFeedViewHolder) {
            holder.bind(getItem(position))
        } else {
            NativoSDK.placeAdInView(holder.itemView, recyclerView, sectionUrl, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val storyItem = getItem(position)
        // The Pubmatic flag is part of the conversion, so the same item can map to different view
        // types; a null item type makes the expression null, and !! then throws.
        return storyItem.type?.convertStoryItemTypeToFeed(affiliateInfo.isPubmaticEnabled())!!
    }

    override fun <T : NtvInjectable> registerInjectableClassForTemplateType(
        injectableType: NtvInjectableType,
        atLocation: Int?,
        inSection: String?
    ): Class<T>? {
        return null
    }

    override fun didFailAd(
        inSection: String,
        atLocation: Int?,
        inView: View?,
        container: ViewGroup?,
        error: Throwable?
    ) {
        // A failure without a location is ignored; otherwise the row at that position leaves the
        // list.
        val location = atLocation ?: return
        // The list is copied because ListAdapter diffs the new list against the old one; for
        // example, a failure at location 3 of 10 items submits 9 items and shifts later rows up by
        // one. A location outside the list throws IndexOutOfBoundsException.
        submitList(currentList.toMutableList().apply { removeAt(location) })
    }

    override fun didAssignAdToLocation(
        location: Int,
        adData: NtvAdData,
        inSection: String,
        container: ViewGroup
    ) {

    }

    override fun needsDisplayClickOutURL(url: String, inSection: String, container: ViewGroup) {
        // Starting the activity throws ActivityNotFoundException if no installed app handles
        // ACTION_VIEW for the URL.
        recyclerView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun needsDisplayLandingPage(
        landingPageIntent: Intent,
        inSection: String,
        container: ViewGroup
    ) {
        recyclerView.context.startActivity(landingPageIntent)
    }

    override fun didPlaceAdInView(
        view: View,
        adData: NtvAdData,
        injectable: NtvInjectable,
        atLocation: Int,
        inSection: String,
        container: ViewGroup
    ) {
    }

    override fun didReceiveAd(didGetFill: Boolean, inSection: String) {

    }
}

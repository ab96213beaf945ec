/*
 * Shows a list of StoryItem rows in a RecyclerView, mixing feed rows built by TopStoriesTypes
 * factories with ad slots that NativoSDK fills. On attach it keeps the RecyclerView, turns off
 * pooling for one ad layout, and registers this adapter and the ad view classes with the SDK under
 * sectionUrl. Creating and binding holders use that stored reference, so they depend on attachment
 * happening first. A row's view type is the ordinal of the TopStoriesTypes constant whose name
 * matches the item's type. SDK callbacks mostly just log, while landing-page and click-out
 * requests start activities from the RecyclerView's context.
 */
package com.bravevan.myapplication.ui.articles.topstories

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.myapplication.R
import com.bravevan.myapplication.ui.articles.feeds.adapter.nativo.NativeAdTopStories
import com.bravevan.myapplication.ui.articles.feeds.adapter.nativo.NativeVideoAd
import com.bravevan.myapplication.ui.articles.feeds.adapter.nativo.StandardDisplayAd
import com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder.BaseFeedViewHolder
import net.sydalor.sdk.NativoSDK
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.NtvSectionAdapter
import net.sydalor.sdk.injectable.NtvInjectable
import net.sydalor.sdk.injectable.NtvInjectableType
import net.sydalor.sdk.utils.NativoViewHolder

class TopStoriesAdapter(
    private val sectionUrl: String,
    private val openArticle: (StoryItem) -> Unit,
    private val openPromo: (String) -> Unit
) : ListAdapter<StoryItem, RecyclerView.ViewHolder>(StoryItemListDiffUtil()), NtvSectionAdapter {

    private val TAG = "nativo"
    /**
     * Assigned in onAttachedToRecyclerView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * The array index equals each constant's ordinal, so types[viewType] maps a view type from
     * getItemViewType back to its constant.
     */
    private val types by lazy {
        TopStoriesTypes.values()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // A pool limit of 0 for these view types means their holders are discarded, not reused,
        // once they scroll away.
        types.filter { it.layout == R.layout.row_pub_matic_ad }
            .forEach { recyclerView.recycledViewPool.setMaxRecycledViews(it.ordinal, 0) }
        NativoSDK.initSectionWithAdapter(this, sectionUrl, recyclerView.context)
        NativoSDK.enablePlaceholderMode(true)
        NativoSDK.registerClassForNativeAd(NativeAdTopStories::class.java)
        NativoSDK.registerClassForStandardDisplayAd(StandardDisplayAd::class.java)
        NativoSDK.registerClassForVideoAd(NativeVideoAd::class.java)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // For NATIVO the SDK's own holder is used. Any other type with a null factory gives null,
        // and the trailing !! then throws.
        return when (val type = types[viewType]) {
            TopStoriesTypes.NATIVO -> {
                NativoViewHolder(parent.context)
            }
            else -> {
                type.factory?.let {
                    it.create(
                        recyclerView,
                        sectionUrl,
                        LayoutInflater.from(parent.context).inflate(type.layout, parent, false),
                        openArticle,
                        openPromo
                    )
                }
            }
        }!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Feed holders bind the item. Any other holder is treated as an ad slot, and the SDK fills
        // it with the adapter position as its location.
        if (holder is BaseFeedViewHolder)
            holder.bind(getItem(position))
        else {
            val view = holder.itemView
            NativoSDK.placeAdInView(view, recyclerView, sectionUrl, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val type = getItem(position).type
        // An item with a null type fails at !!. A type name with no matching TopStoriesTypes
        // constant makes valueOf throw IllegalArgumentException.
        return TopStoriesTypes.valueOf(type!!.name).ordinal
    }

    override fun <T : NtvInjectable> registerInjectableClassForTemplateType(
        injectableType: NtvInjectableType,
        atLocation: Int?,
        inSection: String?
    ): Class<T>? {
        // Null registers no injectable class for any template type.
        return null
    }

    override fun didPlaceAdInView(
        view: View,
        adData: NtvAdData,
        injectable: NtvInjectable,
        atLocation: Int,
        inSection: String,
        container: ViewGroup
    ) {
        Log.d(TAG, "didPlaceAdInView $atLocation $inSection")
    }

    override fun didAssignAdToLocation(
        location: Int,
        adData: NtvAdData,
        inSection: String,
        container: ViewGroup
    ) {
        Log.d(TAG, "didAssignAdToLocation $location $inSection")
    }

    override fun didFailAd(
        inSection: String,
        atLocation: Int?,
        inView: View?,
        container: ViewGroup?,
        error: Throwable?
    ) {
        Log.d(TAG, "didFailAd $atLocation $inSection ${error?.message}")
    }

    /**
     * Fill results are ignored; only failures are logged, in didFailAd.
     */
    override fun didReceiveAd(didGetFill: Boolean, inSection: String) {

    }

    override fun needsDisplayLandingPage(
        landingPageIntent: Intent,
        inSection: String,
        container: ViewGroup
    ) {
        recyclerView.context.startActivity(landingPageIntent)
    }

    override fun needsDisplayClickOutURL(url: String, inSection: String, container: ViewGroup) {
        // The URL is wrapped in an ACTION_VIEW intent, so whatever app handles that URI opens it.
        recyclerView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

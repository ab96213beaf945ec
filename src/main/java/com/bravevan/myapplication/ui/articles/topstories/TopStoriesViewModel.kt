/*
 * Loads the top-stories list from a repository and republishes it as one-shot progress, success
 * and error events, inserting ad or Nativo slots between stories first. Collection of the
 * repository's event flow starts in `init`, so results from any fetch arrive through
 * `listenToFlow`, not as return values. Fetches are started on each ON_RESUME and on `refresh`.
 * `injectAds` builds AD items whose banners come from `adCache`, and `onDestroy` later destroys
 * the banners found in the last posted success list.
 */
package com.bravevan.myapplication.ui.articles.topstories

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.data.restructure.analytics.PageType
import com.bravevan.data.restructure.analytics.error.FirebaseLogs
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.data.restructure.ui.stories.StoryItemType
import com.bravevan.data.restructure.utils.Urls
import com.bravevan.myapplication.utils.SingleLiveEvent
import com.bravevan.myapplication.utils.cache.AdCache
import com.bravevan.networkcore.repository.NewsNetworkEvent
import com.bravevan.networkcore.repository.stories.TopStoriesRepository
import com.google.android.gms.ads.AdSize
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import kotlinx.coroutines.launch

class TopStoriesViewModel constructor(
    private val storiesRepository: TopStoriesRepository,
    private val adCache: AdCache,
    private val parentId: String?,
    private val categoryId: String,
    private val url: Urls,
    private val affiliateInfo: AffiliateInfo,
    private val firebaseLogs: FirebaseLogs
) : ViewModel(), LifecycleObserver {

    private val _progressLiveData: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val progressLiveData: SingleLiveEvent<Boolean> = _progressLiveData

    private val _successLiveData: SingleLiveEvent<List<StoryItem>> = SingleLiveEvent()
    val successLiveData: SingleLiveEvent<List<StoryItem>> = _successLiveData

    private val _errorLiveData: SingleLiveEvent<Throwable> = SingleLiveEvent()
    val errorLiveData: SingleLiveEvent<Throwable> = _errorLiveData

    /**
     * Last loaded list with ad slots already inserted; stays null until the first StoriesLoaded
     * event.
     */
    var stories: List<StoryItem>? = null

    init {
        // Set before collection starts, so it is already in place when `injectAds` requests
        // banners from the cache.
        adCache.pageId = "TopStories"
        listenToFlow()
    }

    fun listenToFlow() {
        viewModelScope.launch {
            storiesRepository.event.collect { event ->
                when (event) {
                    is NewsNetworkEvent.Loading -> if (event.isLoading) {
                        return@collect _progressLiveData.postValue(event.isLoading)
                    }
                    is NewsNetworkEvent.StoriesLoaded -> {
                        stories = injectAds(event.list)
                        _successLiveData.postValue(stories ?: listOf())
                        return@collect _progressLiveData.postValue(false)
                    }
                    is NewsNetworkEvent.ExceptionOccur ->
                        return@collect _errorLiveData.postValue(event.exception)
                    else -> {}
                }
            }
        }
    }

    /**
     * Computed once from the constructor arguments; with parentId "/news/" and categoryId "sports"
     * it is "/news/sports".
     */
    val localeSectionUrl: String? by lazy {
        getSectionUrl(parentId, categoryId)
    }

    val sectionUrl: String? by lazy {
        // The leading slash is removed before building the Nativo URL, so "/news/sports" is passed
        // as "news/sports".
        localeSectionUrl?.removePrefix("/")?.let { url.getNativoUrl(it) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Each resume triggers a new fetch, even when stories are already loaded.
        fetchStories()
    }

    fun refresh() {
        fetchStories()
    }

    private fun fetchStories() = storiesRepository.fetchTopStories()

    /**
     * The Nativo flag is read on every call, so each new slot rechecks the current setting.
     */
    private fun getAdType(): StoryItemType = when (affiliateInfo.nativoEnabled) {
        true -> StoryItemType.NATIVO
        false -> StoryItemType.AD
    }

    // Inserts an ad or Nativo slot after every four counted stories; latest, sub-items and promos aren't counted
    internal fun injectAds(stories: List<StoryItem>?): List<StoryItem> {
        val newList = mutableListOf<StoryItem>()
        val adLimit = 4
        var count = 0
        var nextType = getAdType()

        // Trace with nine counted stories: after items 1 to 4, count is 4, so a slot goes in
        // before item 5; items 5 to 8 fill it again, and another slot goes in before item 9, for
        // 11 entries in total. No slot follows the final item.
        stories?.forEach { item ->
            if (count == adLimit) {
                if (nextType == StoryItemType.AD) {
                    // The index is the position the ad will take in `newList`, and it serves as
                    // the banner's cache id.
                    newList.add(getAd(newList.lastIndex + 1))
                    nextType = getAdType()
                } else {
                    firebaseLogs.adEventLog("nativo", "article")
                    newList.add(StoryItem(type = StoryItemType.NATIVO))
                    // With Nativo enabled, slots alternate NATIVO, AD, NATIVO; with it disabled,
                    // every slot is AD.
                    nextType = StoryItemType.AD
                }
                count = 0
            }

            // Excluded types are still added to the list but do not advance the count, so a slot
            // can land directly before one of them.
            if (item.type != StoryItemType.LATEST &&
                item.type != StoryItemType.LATEST_SUB_ITEM &&
                item.type != StoryItemType.LEAD_SUB_ITEM &&
                item.type != StoryItemType.PROMO
            ) {
                count++
            }

            newList.add(item)
        }

        return newList
    }

    private fun getAd(index: Int): StoryItem {
        val adStoryItem = StoryItem(type = StoryItemType.AD)
        adStoryItem.banner = getBanner(index)
        return adStoryItem
    }

    private fun getBanner(position: Int): POBBannerView? {
        // When PubMatic is off, the AD item is still inserted, but with a null banner.
        return if (affiliateInfo.isPubmaticEnabled) {
            adCache.getCacheOrLoadNew(
                id = position,
                pageType = PageType.APP_HOME,
                size = AdSize.MEDIUM_RECTANGLE,
                contentUrl = localeSectionUrl
            )
        } else {
            null
        }
    }

    /**
     * With no parentId, "latestNews" gives "/latestNews" and "foo" gives "/foo" through the prefix
     * check below. With a parent, the two strings are joined directly, with no separator added.
     */
    private fun getSectionUrl(parentId: String?, categoryId: String): String {
        var sectionUrl = categoryId
        if (parentId == null) {
            if (categoryId == "latestNews") {
                sectionUrl = "/$categoryId"
            } else if (categoryId == "topStories") {
                sectionUrl = "/$categoryId"
            }
        } else {
            sectionUrl = parentId + categoryId
        }
        // This guarantees a leading slash, so the result is never null and always starts with "/".
        if (!sectionUrl.startsWith("/")) {
            sectionUrl = "/$sectionUrl"
        }
        return sectionUrl
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Only banners in the most recent success list are destroyed; ads from earlier lists are
        // not reached here.
        _successLiveData.value?.let { list ->
            list.filter { it.type == StoryItemType.AD }
                .forEach { it.banner?.destroy() }
        }
    }
}

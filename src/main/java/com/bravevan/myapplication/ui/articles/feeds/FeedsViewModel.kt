/*
 * Loads a category's stories, through the feeds repository for latest news and the stories
 * repository otherwise, and publishes them as one-shot events. Both repositories' event flows are
 * collected from construction into one handler that sets progress, reports errors and publishes
 * the list with ad slots inserted. As a lifecycle observer it starts loading on ON_CREATE and
 * pauses, resumes or destroys the banners of the last published list.
 */
package com.bravevan.myapplication.ui.articles.feeds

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
import com.bravevan.network.network.events.NetworkEvent
import com.bravevan.networkcore.repository.FeedsRepository
import com.bravevan.networkcore.repository.NewsNetworkEvent
import com.bravevan.networkcore.repository.stories.StoriesRepository
import com.google.android.gms.ads.AdSize
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedsViewModel(
    private val feedsRepository: FeedsRepository,
    private val storiesRepository: StoriesRepository,
    private val args: FeedsFragmentArgs,
    private val urls: Urls,
    private val adCache: AdCache,
    private val affiliateInfo: AffiliateInfo,
    private val firebaseLogs: FirebaseLogs
) : ViewModel(), LifecycleObserver {

    /**
     * Ad slot counter, -1 between builds; returnWithAds pre-increments it so the first slot is 0,
     * then resets it, so each load reuses cache indexes from 0.
     */
    private var adIndex: Int
    /**
     * Never cleared, so only the first banner slot across all loads of this view model gets
     * bannerLoaded = true.
     */
    private var isAdLoaded = false
    private val openNativeStory = SingleLiveEvent<String>()
    fun getOpenNativeStory() = openNativeStory
    private val openWebViewStory = SingleLiveEvent<String>()
    fun getOpenWebViewStory() = openWebViewStory

    private val _progressLiveData = SingleLiveEvent<Boolean>()
    val progressLiveData: SingleLiveEvent<Boolean>
        get() = _progressLiveData

    private val _successLiveData = SingleLiveEvent<List<StoryItem>>()
    val successLiveData: SingleLiveEvent<List<StoryItem>>
        get() = _successLiveData

    private val _errorLiveData = SingleLiveEvent<Throwable>()
    val errorLiveData: SingleLiveEvent<Throwable>
        get() = _errorLiveData

    private val _analytics = SingleLiveEvent<String>()
    val analytics: SingleLiveEvent<String>
        get() = _analytics

    init {
        adIndex = -1
        adCache.pageId = "Feeds"
        // Both flows feed processFlow, so either repository drives the same outputs.
        viewModelScope.launch {
            storiesRepository.event
                .collect(::processFlow)
        }
        viewModelScope.launch {
            feedsRepository.event
                .collect(::processFlow)
        }
    }

    private fun processFlow(storiesEvent: NetworkEvent) {
        when (storiesEvent) {
            is NewsNetworkEvent.Loading -> {
                // Loading events with isLoading false are ignored.
                if (storiesEvent.isLoading) {
                    _progressLiveData.postValue(true)
                }
            }
            is NewsNetworkEvent.StoriesLoaded -> {
                _progressLiveData.postValue(false)
                val list = returnWithAds(storiesEvent.list)
                // One ad event is logged per Nativo slot.
                list.filter { it.type == StoryItemType.NATIVO }.forEach { _ ->
                    firebaseLogs.adEventLog(
                        "nativo",
                        "feed"
                    )
                }
                _successLiveData.postValue(list)
            }
            is NewsNetworkEvent.ExceptionOccur -> {
                _errorLiveData.postValue(storiesEvent.exception)
            }
        }
    }

    /**
     * Indexed by adIndex % 2: with Nativo enabled, slots alternate Nativo, banner, Nativo;
     * otherwise every slot is a banner.
     */
    private fun getTypes() =
        when (affiliateInfo.nativoEnabled) {
            true -> arrayOf(StoryItemType.NATIVO, StoryItemType.AD)
            false -> arrayOf(StoryItemType.AD, StoryItemType.AD)
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        viewModelScope.launch(Dispatchers.IO) {
            _progressLiveData.postValue(true)
            _analytics.postValue(args.categoryId)
            if (args.categoryId == "latestNews") {
                feedsRepository.getFeeds()
            } else {
                storiesRepository.getStoriesBy(args.categoryId.orEmpty())
            }
        }
    }

    /**
     * Lets the screen clear progress without a repository event.
     */
    fun hide() {
        _progressLiveData.postValue(false)
    }


    // Appends an ad item after every chunk of stories, alternating between the two ad types.
    private fun returnWithAds(data: List<StoryItem?>): List<StoryItem> =
        data.filterNotNull()
            .chunked(affiliateInfo.adInRiverAfter)
            .map {
                // Every chunk, including a shorter last one, gets one ad slot. Example: 7 stories
                // with adInRiverAfter 3 give chunks of 3, 3 and 1, so 10 items; with Nativo
                // enabled slots 0, 1, 2 are Nativo, banner, Nativo. Null stories are dropped
                // first; an empty input gives an empty list.
                it.toMutableList()
            }.flatMap { list ->
                StoryItem(type = getTypes()[(++adIndex) % 2]).also { item ->
                    item.banner =
                        getBanner(adIndex, getTypes()[adIndex % 2])
                }.also { item ->
                    if (!isAdLoaded && item.type == StoryItemType.AD) {
                        item.bannerLoaded = true
                        isAdLoaded = true
                    }
                }.let { list.add(it); list }
            }
            .toList().also {
                adIndex = -1
            }


    /**
     * Only banner slots with PubMatic enabled get a cached or newly loaded medium-rectangle view
     * keyed by slot index.
     */
    private fun getBanner(index: Int, type: StoryItemType?): POBBannerView? =
        if (affiliateInfo.isPubmaticEnabled && type == StoryItemType.AD) {
            adCache.getCacheOrLoadNew(
                index,
                PageType.APP_INDEX,
                AdSize.MEDIUM_RECTANGLE,
                getSectionUrl()
            )
        } else null


    /**
     * Without a parent, the two built-in categories map to fixed paths and others use categoryId
     * as is; with a parent the two are joined without a separator. A missing leading slash is
     * added, so "sports" becomes "/sports"; null stays null.
     */
    private fun getSectionUrl(): String? {
        return when {
            args.parentId == null -> {
                when (args.categoryId) {
                    "topStories" -> "/topStories"
                    "latestNews" -> "/latestNews"
                    else -> args.categoryId
                }
            }
            else -> {
                args.parentId + args.categoryId
            }
        }.let { if (it?.startsWith("/") == false) "/$it" else it }
    }

    /**
     * Other categories lose every slash, so "/sports/" becomes "sports"; a null categoryId becomes
     * empty.
     */
    fun getSectionId(): String {
        val section = if (args.categoryId == "latestNews") "news"
        else args.categoryId?.replace("/", "").orEmpty()
        return urls.getNativoUrl(section)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Acts only on banner slots of the list last set on successLiveData; nothing happens
        // before a list is published.
        _successLiveData.value?.let { list -> list.filter { it.type == StoryItemType.AD }.forEach { item -> item.banner?.destroy() } }
    }
    /**
     * Banner auto refresh follows the host lifecycle, stopping on pause and restarting on resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        _successLiveData.value?.let { list -> list.filter { it.type == StoryItemType.AD }.forEach { item -> item.banner?.pauseAutoRefresh() } }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        _successLiveData.value?.let { list -> list.filter { it.type == StoryItemType.AD }.forEach { item -> item.banner?.resumeAutoRefresh() } }
    }


}

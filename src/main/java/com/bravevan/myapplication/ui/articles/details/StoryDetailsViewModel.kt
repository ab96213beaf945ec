/*
 * Drives an article detail screen. It loads one story by storyId, keeps it in memory, attaches ad
 * banners and Taboola widgets to the story's elements, and emits the story through one-shot live
 * events for the view to render and track. Three coroutines start at construction. They listen to
 * the notifications bus, the read-later repository and the trial campaign manager, and turn those
 * events into UI signals such as bookmark state or trial prompts. Lifecycle callbacks pause,
 * resume and destroy the banners of the last posted story. Subscription tracking runs at most once
 * per instance, after a story is published.
 */
package com.bravevan.myapplication.ui.articles.details

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.data.restructure.ads.taboola.TaboolaAd
import com.bravevan.data.restructure.analytics.PageType
import com.bravevan.data.restructure.analytics.error.FirebaseLogs
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.data.restructure.ui.stories.StoryItemType
import com.bravevan.events.LocalEvent
import com.bravevan.events.NotificationsBus
import com.bravevan.firebase.campaign.CampaignRepository
import com.bravevan.firebase.campaign.PAGES
import com.bravevan.firebase.campaign.TrialCampaignManagement
import com.bravevan.firebase.campaign.events.CampaignNetworkEvent
import com.bravevan.firebase.core.commands.MinArticleViewCommand
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.remoteConfig.AdvanceRemoteConfig
import com.bravevan.firebase.core.user.UserService
import com.bravevan.myapplication.mangers.category.CategoryManger
import com.bravevan.myapplication.utils.SingleLiveEvent
import com.bravevan.myapplication.utils.cache.AdCache
import com.bravevan.myapplication.utils.promotionOpenDateShouldShow
import com.bravevan.networkcore.dto.toText
import com.bravevan.networkcore.repository.ConfigurationRepository
import com.bravevan.networkcore.repository.NewsNetworkEvent
import com.bravevan.networkcore.repository.ReadLaterRepository
import com.bravevan.networkcore.repository.stories.StoryDetailsRepository
import com.bravevan.piano.manger.PianoManger
import com.google.android.gms.ads.AdSize
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StoryDetailsViewModel(
    private val userService: UserService,
    private val storiesRepository: StoryDetailsRepository,
    private val configurationRepository: ConfigurationRepository,
    internal val storyId: String,
    private val pianoManger: PianoManger,
    private val notificationsBus: NotificationsBus,
    private val adCache: AdCache,
    private val taboolaAd: TaboolaAd,
    internal val prefs: Prefs,
    private val readLaterRepository: ReadLaterRepository,
    private val categoryManger: CategoryManger,
    private val affiliateInfo: AffiliateInfo,
    private val trialCampaignManagement: TrialCampaignManagement,
    private val advanceRemoteConfig: AdvanceRemoteConfig,
    private val minArticleViewCommand: MinArticleViewCommand,
    private val campaignRepository: CampaignRepository,
    private val firebaseLogs: FirebaseLogs,
) :
    ViewModel() {

    /**
     * Stays null until the first StoryLoaded event; onCreate checks it to choose between fetching
     * the story and re-dispatching the one already held.
     */
    private var story: StoryItem? = null
    private var websiteUrl: String? = null
    private val _successLiveData = SingleLiveEvent<StoryItem>()
    val successLiveData: SingleLiveEvent<StoryItem> = _successLiveData

    val trackStory = SingleLiveEvent<StoryItem>()
    val trackPaywallStory = SingleLiveEvent<StoryItem>()
    val showLogin = SingleLiveEvent<Unit>()
    val showSubscriber = SingleLiveEvent<Unit>()
    val toggleButton = SingleLiveEvent<Boolean>()
    val showTrialReminder = SingleLiveEvent<Unit>()
    val showTrialBlocker = SingleLiveEvent<Unit>()


    private val _errorLiveData = SingleLiveEvent<Throwable>()
    val errorLiveData: LiveData<Throwable> = _errorLiveData

    private val _loadingLiveData = SingleLiveEvent<Boolean>()
    val loadingLiveData = _loadingLiveData
    /**
     * Lets startTracking run its subscription block only once per ViewModel; later publishes only
     * call the campaign notifier.
     */
    private var tracked: Boolean = false

    init {
        viewModelScope.launch {
            // A restore or subscribe event reloads or re-dispatches the story, a login does so
            // only when prefs record an active subscription, and OpenPayWall re-posts the held
            // story for paywall tracking.
            notificationsBus.listen {
                Log.d("notificationsBus inisde soty details", "Events $it")
                if (it is LocalEvent.UserRestoreNotifications ||
                    it == LocalEvent.UserSubscribeNotifications
                ) {
                    onCreate()
                } else if (it == LocalEvent.LoginUserEvent) {
                    if (prefs.subscriptionStatus) {
                        onCreate()
                    }
                } else if (it is LocalEvent.OpenPayWall)
                    trackPaywall()
            }

        }
        viewModelScope.launch {
            readLaterRepository.event.collect {
                when (it) {
                    is NewsNetworkEvent.ReadItLaterChecked -> {
                        if (it.isCompleted) {
                            // After a completed toggle, true means the article was saved and false
                            // means it was removed.
                            toggleButton.postValue(!it.removed)
                        }
                    }
                    is NewsNetworkEvent.ReadItLaterLoaded -> {
                        // A story missing from the loaded list counts as not saved.
                        val item = it.list.find { it.id == storyId }
                        toggleButton.postValue(item?.isSaved ?: false)
                    }
                }
            }
        }
        viewModelScope.launch {
            trialCampaignManagement.event.collect {
                when (it) {
                    is CampaignNetworkEvent.TrialEventReminder -> {
                        // The reminder depends on the stored promotion open date, while a blocker
                        // event is always forwarded.
                        if (promotionOpenDateShouldShow(prefs.promotionOpenDate))
                            showTrialReminder.postValue(Unit)
                    }

                    is CampaignNetworkEvent.TrialEventBlocker -> showTrialBlocker.postValue(Unit)
                    else -> {}
                }
            }
        }

    }

    /**
     * Does nothing until a story has been published.
     */
    internal fun trackPaywall() {
        story?.let { trackPaywallStory.postValue(it) }
    }

    fun onCreate() {
        viewModelScope.launch {
            // The first call fetches the story; later calls wait 300 ms, rebuild the ads on the
            // held story and post it again.
            if (story == null) {
                refreshArticle()
            } else {
                delay(300L)
                initAds()
                dispatchStory()
            }
        }
    }

    /**
     * The story and URL must be set before initAds, because getBanner and the Taboola widget read
     * websiteUrl. startTracking runs last because it reads both.
     */
    internal fun publishStory(storyItem: StoryItem) {
        story = storyItem
        websiteUrl = "https://www.${affiliateInfo.getAffiliateName()}${story?.websiteUrl}"
        initAds()
        dispatchStory()
        startTracking()
    }

    /**
     * Mutates the elements in place. AD elements get a banner keyed by their list index, and
     * TABOOLA elements get a widget built from the URL, or from an empty string when no URL is
     * set.
     */
    private fun initAds() {
        story?.elements?.forEachIndexed { index, element ->
            if (element.type == StoryItemType.AD)
                element.banner = getBanner(index)
            else if (element.type == StoryItemType.TABOOLA) {
                (websiteUrl ?: "").let {
                    element.taboolaWidget = taboolaAd.buildBelowArticleWidget(it)
                    firebaseLogs.adEventLog("taboola", "article")
                }

            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        story?.let {
            // trackStory is cleared in onPause, so a story is re-posted for tracking on the first
            // start after a pause. Because postValue is asynchronous, the check sees the last
            // delivered value.
            if (trackStory.value == null)
                trackStory.postValue(it)
        }
        successLiveData.value?.elements?.filter {
            it.type == StoryItemType.AD
        }?.forEach {
            it.banner?.resumeAutoRefresh()
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Re-posts the held story, which also re-posts it to trackStory on every resume.
        dispatchStory()
        successLiveData.value?.elements?.filter {
            it.type == StoryItemType.AD
        }?.forEach {
            it.banner?.resumeAutoRefresh()
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Clearing the value lets onStart post the story again on the next start.
        trackStory.postValue(null)
        successLiveData.value?.elements?.filter {
            it.type == StoryItemType.AD
        }?.forEach {
            it.banner?.pauseAutoRefresh()
        }
    }

    private fun dispatchStory() {
        story?.let {
            _successLiveData.postValue(it)
            trackStory.postValue(it)
        }
    }

    fun getShareContent(): String {
        // Builds the share text as the headline, a blank line, then the story URL.
        return story?.headlines?.basic + " \n\n " + websiteUrl
    }

    fun getStoreyUrl(): String {
        return "${websiteUrl}"
    }

    private fun getBanner(index: Int): POBBannerView? {
        var pobBannerView: POBBannerView? = null
        if (affiliateInfo.isPubmaticEnabled()) {
            val tar =
                story?.taxonomy?.tags?.map { toText(it)?.replace("@", "") }
                    ?.joinToString(";") { it.orEmpty() }
            pobBannerView = adCache.getCacheOrLoadNew(
                index,
                PageType.APP_INDEX,
                AdSize.MEDIUM_RECTANGLE,
                categoryManger.getSectionUrl(), tar, websiteUrl
            )
        }
        return pobBannerView
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        successLiveData.value?.elements?.filter {
            it.type == StoryItemType.AD
        }?.forEach {
            // Only banners on the last posted story are destroyed.
            it.banner?.destroy()
        }

    }

    fun toggleBookmark() {
        // A guest gets a login prompt and the repository is not called; for a logged-in user the
        // new state arrives later as a ReadItLaterChecked event.
        if (!userService.isLoggedIn()) {
            showLogin.postValue(Unit)
            return
        }
        readLaterRepository.toggleArticle(storyId)
    }

    fun refreshArticle() {
        viewModelScope.launch {
            // Only Loading(true) posts to the loading stream, StoryLoaded publishes the story and
            // an exception is posted as an error.
            storiesRepository.getStoryBy(storyId).collect {
                when (it) {
                    is NewsNetworkEvent.Loading -> {
                        if (it.isLoading)
                            _loadingLiveData.postValue(true)
                    }
                    is NewsNetworkEvent.StoryLoaded -> publishStory(it.item)
                    is NewsNetworkEvent.ExceptionOccur -> _errorLiveData.postValue(it.exception)
                }
            }
        }
    }

    private fun startTracking() {
        // When subscriptions are disabled or tracking already ran, only the notifier is called.
        if (configurationRepository.enableSubscription() && !tracked) {
            // A premium story read by a non-subscriber with an active promotion starts the trial instead
            if (userService.isUserSubscribed() || story?.isPremiumTags != true || prefs.activePromotionId.isBlank()) {
                campaignRepository.callNotifier(PAGES.STORY_DETAILS.name)
                // With both Piano switches off, a logged-in user is metered when the URL and tags
                // exist and no promotion is active. Otherwise a non-subscriber reading a premium
                // story is sent the subscriber prompt.
                if (!advanceRemoteConfig.disablePianoPaywall() && !advanceRemoteConfig.disablePiano()) {
                    if (userService.isLoggedIn())
                        if (websiteUrl != null && story?.taxonomy?.tags?.map { toText(it) } != null && prefs.activePromotionId.isBlank())
                            pianoManger.trackMeter(
                                websiteUrl ?: "",
                                story?.taxonomy?.tags?.map { toText(it) } ?: emptyList()
                            )
                } else {
                    if (userService.isUserSubscribed().not())
                        if (story?.isPremiumTags == true)
                            showSubscriber.postValue(Unit)
                }
            } else {
                // Reached only for a premium story, a non-subscriber and a non-blank promotion id.
                trialCampaignManagement.startOfTheTrial(advanceRemoteConfig.getPromotions())
            }
            // Runs and marks tracking done on both the trial and non-trial paths.
            minArticleViewCommand.execute()
            tracked = true
        } else {
            campaignRepository.callNotifier(PAGES.STORY_DETAILS.name)
        }
    }
}

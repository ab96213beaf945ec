/*
 * Relays campaign and in-app messaging events from the campaign repository to the UI and logs
 * campaign interactions. On creation it starts collecting the repository's event flow, stores the
 * related campaign or message, and posts one-shot events telling the screen what to open or show,
 * along with the display callbacks. start begins in-app messaging after a short delay, getCampaign
 * hands a deep link's campaign to the repository, and the analytics methods record views, CTA taps
 * and dismissals.
 */
package com.bravevan.myapplication.ui.navigation

import android.app.Activity
import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bravevan.data.restructure.analytics.Analytics
import com.bravevan.data.restructure.analytics.error.FirebaseLogs
import com.bravevan.extention.daysLeft
import com.bravevan.firebase.campaign.CampaignRepository
import com.bravevan.firebase.campaign.events.CampaignNetworkEvent
import com.bravevan.firebase.campaign.model.Campaign
import com.bravevan.firebase.campaign.model.SurveyData
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.myapplication.utils.SingleLiveEvent
import com.bravevan.myapplication.utils.getCampaignInfo
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.model.InAppMessage
import com.google.firebase.inappmessaging.model.MessageType
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CampaignViewModel(
    val context: Application,
    private val campaignRepository: CampaignRepository,
    private val analytics: Analytics,
    private val firebaseLogs: FirebaseLogs,
    private val prefs: Prefs
) : AndroidViewModel(context) {
    /**
     * Holds the message last passed to showMessage, including null, which clears the previous one.
     */
    var inAppMessage: InAppMessage? = null
    var surveyCampaign: Campaign? = null
    var notificationCampaign: Campaign? = null
    /**
     * Set by getCampaign and read when an OpenSubscriptionEvent arrives, so a link must be
     * processed first for its offer to travel with the subscription request.
     */
    var offerId: String? = null
    val startSurvey = SingleLiveEvent<SurveyData>()
    val startIntroSurvey = SingleLiveEvent<Campaign>()
    val showCardMessage = SingleLiveEvent<InAppMessage>()
    val showModalMessage = SingleLiveEvent<InAppMessage>()
    val showImageMessage = SingleLiveEvent<InAppMessage>()
    val showBannerMessage = SingleLiveEvent<InAppMessage>()
    val openNotification = SingleLiveEvent<Unit>()
    val openSubscription = SingleLiveEvent<Pair<String, String?>>()
    val callbacksLiveData = SingleLiveEvent<FirebaseInAppMessagingDisplayCallbacks>()
    /**
     * Unlike the SingleLiveEvent fields above, these are plain LiveData, so the latest value is
     * redelivered to each new observer.
     */
    val openTrialCounter = MutableLiveData<Unit>()
    val openTrial = MutableLiveData<Unit>()

    init {
        // Collection runs in viewModelScope, so it lasts until the ViewModel is cleared.
        viewModelScope.launch {
            observeCampaignFlow()
        }
    }

    private suspend fun observeCampaignFlow() {
        // Events are handled one at a time in emission order; event types not matched below are
        // ignored.
        campaignRepository.event.collect {
            when (it) {
                is CampaignNetworkEvent.NotificationEvent -> {
                    notificationCampaign = it.notificationCampaign
                    // Callbacks are posted before the open signal, so an observer reacting to
                    // openNotification can already find them in callbacksLiveData.
                    callbacksLiveData.postValue(it.callbacks)
                    openNotification.postValue(Unit)
                }
                is CampaignNetworkEvent.StartSurveyEvent -> {
                    startSurvey(it.survey)
                    callbacksLiveData.postValue(it.callbacks)
                }
                is CampaignNetworkEvent.StartIntroSurveyEvent -> {
                    startIntroSurvey(it.campaign)
                    callbacksLiveData.postValue(it.callbacks)
                }
                is CampaignNetworkEvent.ShowMessageEvent -> {
                    showMessage(it.inAppMessage)
                    callbacksLiveData.postValue(it.callbacks)
                }
                is CampaignNetworkEvent.OpenSubscriptionEvent -> {
                    // The second value is null if no link was processed or the link carried no
                    // offer.
                    openSubscription.postValue(Pair(it.trialCampaign.id, offerId))
                }
                else -> {}
            }
        }
    }

    fun start(activity: Activity) {
        // Launched in viewModelScope, so the delayed initialisation is cancelled if the ViewModel
        // is cleared within that second.
        viewModelScope.launch {
            // Wait a second before initializing in-app messaging.
            delay(1000)
            // A null segment list from analytics falls back to an empty list.
            campaignRepository.initInAppMessaging(context, analytics.getUserSegments(activity) ?: emptyList())
        }
    }

    fun startSurvey(data: SurveyData) {
        startSurvey.postValue(data)
    }

    fun startIntroSurvey(campaign: Campaign) {
        surveyCampaign = campaign
        startIntroSurvey.postValue(campaign)
    }

    /**
     * Routes the message to exactly one of four events by type; other types are stored but nothing
     * is posted.
     */
    fun showMessage(message: InAppMessage?) {
        inAppMessage = message
        if (message != null) {
            when(message.messageType) {
                MessageType.CARD -> showCardMessage.postValue(inAppMessage)
                MessageType.MODAL -> showModalMessage.postValue(inAppMessage)
                MessageType.IMAGE_ONLY -> showImageMessage.postValue(inAppMessage)
                MessageType.BANNER -> showBannerMessage.postValue(inAppMessage)
                else -> {} // NOOP
            }
        }
    }

    /**
     * Records a view to both analytics and the Firebase log, tagged with days since first install;
     * the CTA and dismissal methods below follow the same pattern.
     */
    fun viewedCampaignAnalytics(activity: Activity, campaign: String) {
        analytics.campaignViewed(
            activity,
            campaign,
            "1",
            1,
            Date()
        )
        firebaseLogs.blockingEventLog(
            "nonblocking",
            campaign,
            "viewed",
            prefs.dateOfFirstInstall.daysLeft(),
            null,
            null,
            null,
            null
        )
    }

    fun ctaTappedCampaignAnalytics(activity: Activity, campaign: String) {
        analytics.campaignCtaTapped(
            activity,
            campaign,
            "1",
            1,
            Date()
        )
        firebaseLogs.blockingEventLog(
            "nonblocking",
            campaign,
            "cta-tapped",
            prefs.dateOfFirstInstall.daysLeft(),
            null,
            null,
            null,
            null
        )
    }

    fun dismissCampaignAnalytics(activity: Activity, campaign: String) {
        analytics.campaignDismissed(
            activity,
            campaign,
            "1",
            false,
            1,
            Date()
        )
        firebaseLogs.blockingEventLog(
            "nonblocking",
            campaign,
            "dismissed",
            prefs.dateOfFirstInstall.daysLeft(),
            null,
            null,
            null,
            null
        )
    }

    fun getCampaign(url: String) {
        // getCampaignInfo yields a pair whose first value is passed to processCampaign as the
        // campaign and whose second becomes offerId. If no info is found, offerId is cleared and
        // processCampaign receives null.
        val link = Uri.parse(url)
        val info = link?.getCampaignInfo()
        offerId = info?.second
        campaignRepository.processCampaign(info?.first, null)
    }
}

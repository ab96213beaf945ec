package com.bravevan.firebase.campaign

import android.app.Application
import com.bravevan.cache.database.entities.campaign.BulletEntity
import com.bravevan.cache.database.entities.campaign.ButtonEntity
import com.bravevan.cache.database.entities.campaign.CampaignEntity
import com.bravevan.cache.database.entities.campaign.CampaignScreenEntity
import com.bravevan.cache.datasource.compains.LocalCampaignDataSource
import com.bravevan.data.restructure.notification.NotificationManager
import com.bravevan.firebase.Constant
import com.bravevan.firebase.campaign.events.CampaignNetworkEvent
import com.bravevan.firebase.campaign.model.Campaign
import com.bravevan.firebase.campaign.model.SurveyData
import com.bravevan.firebase.campaign.model.campaigns.CampaignIdAdapter
import com.bravevan.firebase.campaign.model.campaigns.Prerequisite
import com.bravevan.firebase.campaign.model.campaigns.RemoteCampaignItem
import com.bravevan.firebase.campaign.model.campaigns.RemoteCampaignScreen
import com.bravevan.firebase.campaign.model.campaigns.Type
import com.bravevan.firebase.core.commands.DateOfFirstInstallCommand
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.remoteConfig.AdvanceRemoteConfig
import com.bravevan.firebase.core.user.UserService
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.ktx.database
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.ktx.Firebase
import com.squareup.moshi.JsonDataException
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The campaigns of the remote config ("campaigns"), cached in the Campaigns table, and the in-app
 * messages that lead to them. What the app must show comes out of event.
 */
class CampaignRepository(
    private val advanceRemoteConfig: AdvanceRemoteConfig,
    private val localCampaignDataSource: LocalCampaignDataSource,
    private val prefs: Prefs,
    private val userService: UserService,
    private val notificationManager: NotificationManager,
    private val dateOfFirstInstallCommand: DateOfFirstInstallCommand
) {
    /** One campaign at a time, in the order asked, so that replacing the cache never interleaves. */
    private val serial = Dispatchers.IO.limitedParallelism(1)
    private val scope = CoroutineScope(SupervisorJob() + serial)
    private val _event = MutableSharedFlow<CampaignNetworkEvent>(extraBufferCapacity = 16)
    val event: SharedFlow<CampaignNetworkEvent> = _event

    /** The callbacks of the last in-app message shown; a campaign reached from it reports to them. */
    @Volatile
    private var lastCallbacks: FirebaseInAppMessagingDisplayCallbacks? = null

    /**
     * Records the install date and the reader's segments, and takes the in-app messages: one that
     * names a campaign in its data ("campaign") runs that campaign, any other is shown as it is.
     */
    fun initInAppMessaging(application: Application, segments: List<String>) {
        FirebaseAnalytics.getInstance(application).setUserProperty("segments", segments.joinToString(","))
        dateOfFirstInstallCommand.execute(
            Firebase.database.reference.child("devices").child(Constant.deviceId(application))
        )
        FirebaseInAppMessaging.getInstance().setMessageDisplayComponent { message, callbacks ->
            lastCallbacks = callbacks
            val campaignId = message.data["campaign"]
            if (campaignId != null) {
                processCampaign(campaignId, callbacks)
            } else {
                _event.tryEmit(CampaignNetworkEvent.ShowMessageEvent(message, callbacks))
            }
        }
    }

    /** Tells In-App Messaging which screen the reader is on (a PAGES name). */
    fun callNotifier(page: String) {
        FirebaseInAppMessaging.getInstance().triggerEvent(page)
    }

    /**
     * Refreshes the cached campaigns. Without an id, sends them all (CampaignEvent); with one, sends
     * what that campaign shows, if its prerequisites hold.
     */
    fun processCampaign(campaignId: String? = null, callbacks: FirebaseInAppMessagingDisplayCallbacks? = null) {
        scope.launch {
            val items = storeRemoteCampaigns()
            if (campaignId == null) {
                _event.emit(CampaignNetworkEvent.CampaignEvent(localCampaignDataSource.getAll().map { it.toCampaign() }))
                return@launch
            }
            val item = items[campaignId] ?: return@launch
            if (item.campaign?.prerequisites.orEmpty().all { it.holds() }) {
                campaignEvent(item.toEntity(campaignId).toCampaign(), callbacks ?: lastCallbacks)?.let { _event.emit(it) }
            }
        }
    }

    /** The campaign with this id, from the cache, or from the remote config when not cached yet. */
    fun getTrialCampaign(id: String): Flow<Campaign> = flow {
        val entity = localCampaignDataSource.getBy(id) ?: storeRemoteCampaigns().let { localCampaignDataSource.getBy(id) }
        entity?.let { emit(it.toCampaign()) }
    }.flowOn(serial)

    private fun Prerequisite.holds() = when (this) {
        Prerequisite.NotificationsNotEnabled -> !notificationManager.checkNotificationsEnabled()
        Prerequisite.UserNotSubscribed -> !userService.isUserSubscribed()
        Prerequisite.UNKNOWN -> false
    }

    /** A free trial campaign also becomes the active promotion when none runs. */
    private fun campaignEvent(campaign: Campaign, callbacks: FirebaseInAppMessagingDisplayCallbacks?) =
        when (campaign.type) {
            Type.Dialog4.name -> callbacks?.let { CampaignNetworkEvent.NotificationEvent(campaign, it) }
            Type.Survey.name -> callbacks?.let {
                if (campaign.introScreen != null) CampaignNetworkEvent.StartIntroSurveyEvent(campaign, it)
                else CampaignNetworkEvent.StartSurveyEvent(
                    SurveyData(campaign.surveyId, campaign.surveyVersion, campaign.reportingId), it
                )
            }
            Type.FreeTrialAccess.name -> {
                if (prefs.activePromotionId.isBlank()) prefs.activePromotionId = campaign.id
                CampaignNetworkEvent.OpenSubscriptionEvent(campaign)
            }
            Type.Subscription.name -> CampaignNetworkEvent.OpenSubscriptionEvent(campaign)
            else -> null
        }

    /** Replaces the cached campaigns with the remote config's; none when it holds none or is malformed. */
    private suspend fun storeRemoteCampaigns(): Map<String, RemoteCampaignItem> {
        val items = try {
            advanceRemoteConfig.campaigns.takeIf { it.isNotBlank() }?.let { CampaignIdAdapter().fromJson(it)?.data }
        } catch (e: IOException) {
            Timber.e("CampaignRepository: campaigns unreadable: ${e.message}")
            null
        } catch (e: JsonDataException) {
            Timber.e("CampaignRepository: campaigns unreadable: ${e.message}")
            null
        }.orEmpty()
        localCampaignDataSource.deleteAll()
        localCampaignDataSource.insert(items.map { (id, item) -> item.toEntity(id) })
        return items
    }

    private fun RemoteCampaignItem.toEntity(id: String) = CampaignEntity(
        type = (type ?: campaign?.type)?.name,
        id = id,
        name = campaign?.name,
        primaryImageUrl = primaryImageURL,
        secondaryImageUrl = secondaryImageURL,
        primaryButtonTitle = primaryButton?.title,
        secondaryButtonTitle = secondaryButton?.title,
        primaryText = primaryText,
        secondaryText = secondaryText,
        bullets = bullets?.map { BulletEntity(it.icon.name, it.text) },
        primaryButtonUrl = primaryButton?.url,
        secondaryButtonUrl = secondaryButton?.url,
        version = campaign?.version,
        reportingId = campaign?.reportingID,
        introScreen = introScreenRemote?.toEntity(),
        outroScreen = outroScreenRemote?.toEntity(),
        surveyId = surveyId,
        surveyVersion = surveyVersion
    )

    private fun RemoteCampaignScreen.toEntity() = CampaignScreenEntity(
        remotePrimaryButton?.let { ButtonEntity(it.title, it.url) }, primaryImageUrl, primaryText,
        secondaryImageUrl, secondaryText
    )

    private fun CampaignEntity.toCampaign() = Campaign(
        id.orEmpty(), type, name, primaryImageUrl, secondaryImageUrl, primaryButtonTitle, secondaryButtonTitle,
        primaryText, secondaryText, bullets, primaryButtonUrl, secondaryButtonUrl, version, reportingId,
        introScreen, outroScreen, surveyId, surveyVersion
    )
}

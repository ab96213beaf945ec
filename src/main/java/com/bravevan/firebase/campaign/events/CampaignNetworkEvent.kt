package com.bravevan.firebase.campaign.events

import com.bravevan.firebase.campaign.model.Campaign
import com.bravevan.firebase.campaign.model.SurveyData
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.model.InAppMessage

/**
 * What a campaign or an in-app message asks the app to show. The callbacks are those of the in-app
 * message that led to it.
 */
sealed class CampaignNetworkEvent {
    class NotificationEvent(
        val notificationCampaign: Campaign,
        val callbacks: FirebaseInAppMessagingDisplayCallbacks
    ) : CampaignNetworkEvent()

    class StartSurveyEvent(val survey: SurveyData, val callbacks: FirebaseInAppMessagingDisplayCallbacks) :
        CampaignNetworkEvent()

    class StartIntroSurveyEvent(val campaign: Campaign, val callbacks: FirebaseInAppMessagingDisplayCallbacks) :
        CampaignNetworkEvent()

    class ShowMessageEvent(val inAppMessage: InAppMessage?, val callbacks: FirebaseInAppMessagingDisplayCallbacks) :
        CampaignNetworkEvent()

    class OpenSubscriptionEvent(val trialCampaign: Campaign) : CampaignNetworkEvent()

    /** Every campaign defined, for the debug list. */
    class CampaignEvent(val campaign: List<Campaign>) : CampaignNetworkEvent()

    /** The free trial runs: remind the reader of the days left. */
    object TrialEventReminder : CampaignNetworkEvent()

    /** The free trial is over: block the premium story with the trial's offer. */
    object TrialEventBlocker : CampaignNetworkEvent()
}

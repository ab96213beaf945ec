/*
 * Turns app actions into Firebase Analytics events. Each method builds a Bundle with bundleOf from
 * its arguments and logs it under a fixed event name, except blockingEventLog and loginEventLog,
 * whose event name comes from the caller. All methods share the one FirebaseAnalytics object taken
 * from the context at construction.
 */
package com.bravevan.data.restructure.analytics.error

import android.content.Context
import androidx.core.os.bundleOf
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.firebase.campaign.model.SurveyData
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's events in Firebase Analytics.
 */
class FirebaseLogs(context: Context) {

    /**
     * getInstance returns the app-wide Firebase Analytics object, so every FirebaseLogs logs to
     * the same place.
     */
    private val analytics = FirebaseAnalytics.getInstance(context)

    /**
     * A campaign or survey step; type tells whether it blocked the reader ("nonblocking" so far).
     */
    fun blockingEventLog(
        type: String,
        reportingID: String?,
        eventName: String,
        daysLeftTrial: Int?,
        surveyData: SurveyData?,
        questionID: String?,
        answerID: String?,
        answerValue: String?
    ) {
        // The event name is type itself; eventName travels only as the "event" parameter. Null
        // arguments, and the three survey fields when surveyData is null, go into the bundle as
        // null values.
        analytics.logEvent(
            type, bundleOf(
                "event" to eventName,
                "reporting_id" to reportingID,
                "days_left_trial" to daysLeftTrial,
                "survey_id" to surveyData?.surveyId,
                "survey_version" to surveyData?.versionId,
                "campaign_name" to surveyData?.campaignName,
                "question_id" to questionID,
                "answer_id" to answerID,
                "answer_value" to answerValue
            )
        )
    }

    fun adEventLog(adNetwork: String, placement: String) {
        analytics.logEvent("ad_event", bundleOf("ad_network" to adNetwork, "placement" to placement))
    }

    fun openPushEventLog(notification: NotificationDataLog) {
        analytics.logEvent(
            "open_push", bundleOf(
                "message_id" to notification.messageId,
                "title" to notification.title,
                "body" to notification.body,
                "image" to notification.image,
                "url" to notification.url
            )
        )
    }

    fun bookmarkAdded() {
        // A null bundle logs the bare event name with no parameters.
        analytics.logEvent("bookmark_added", null)
    }

    fun bookmarkRemoved() {
        analytics.logEvent("bookmark_removed", null)
    }

    /**
     * The "premium" parameter comes from isPremiumTags, not from isPremium.
     */
    fun articleViewedData(behindPaywall: Boolean, story: StoryItem) {
        analytics.logEvent(
            "article_viewed", bundleOf(
                "id" to story.id,
                "url" to story.websiteUrl,
                "premium" to story.isPremiumTags,
                "behind_paywall" to behindPaywall
            )
        )
    }

    fun galleryViewedData(index: Int, count: Int, subtitle: String?) {
        analytics.logEvent("gallery_viewed", bundleOf("index" to index, "count" to count, "subtitle" to subtitle))
    }

    /**
     * The caller's string is logged as the event name itself, with no parameters.
     */
    fun loginEventLog(eventName: String) {
        analytics.logEvent(eventName, null)
    }
}

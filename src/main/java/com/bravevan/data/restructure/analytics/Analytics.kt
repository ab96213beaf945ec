/*
 * Sends named events to a BlueConic client, which is created on first use and cached, and exposes
 * the profile id and segments of that client. Every recording method funnels into event, which
 * drops properties whose value is null and turns the rest into strings. Methods that take an
 * Activity pass it in case the client has to be created, while the others use the context given to
 * the constructor. destroy clears the cached client, so the next call fetches one again.
 */
package com.bravevan.data.restructure.analytics

import android.app.Activity
import android.content.Context
import com.blueconic.BlueConicClient
import com.blueconic.BlueConicClientFactory
import com.bravevan.data.restructure.ui.stories.StoryItem
import java.util.Date

/**
 * The reader's BlueConic profile (id, segments) and the events the app records in it.
 */
class Analytics(private val context: Context) {

    /**
     * Null until the first call, and null again after destroy.
     */
    private var client: BlueConicClient? = null

    /**
     * Only the context of the first call is used. Once client is set, the argument is ignored
     * until destroy clears the field.
     */
    private fun client(context: Context): BlueConicClient =
        client ?: BlueConicClientFactory.getInstance(context).also { client = it }

    /**
     * Null values are left out rather than sent as text, and all other values become strings
     * through toString. For example, campaignViewed(a, "c1", null, 2, date) sends campaign_id=c1,
     * position=2 and date as epoch milliseconds, with no campaign_version key.
     */
    private fun event(context: Context, name: String, vararg properties: Pair<String, Any?>) {
        client(context).createEvent(
            name,
            properties.mapNotNull { (key, value) -> value?.let { key to it.toString() } }.toMap()
        )
    }

    /**
     * Returns a new mutable map with the profile id under the single key bcid, so callers can add
     * their own entries.
     */
    fun getProfileId(activity: Activity): MutableMap<String, String> =
        mutableMapOf("bcid" to client(activity).getProfileId())

    fun getUserSegments(activity: Activity): List<String>? = client(activity).getSegments()

    fun campaignViewed(activity: Activity, campaignId: String, campaignVersion: String?, position: Int, date: Date) {
        // The date is sent as milliseconds since the epoch, which event turns into text.
        event(activity, "campaign_viewed", "campaign_id" to campaignId, "campaign_version" to campaignVersion,
            "position" to position, "date" to date.time)
    }

    fun campaignCtaTapped(activity: Activity, campaignId: String, campaignVersion: String?, position: Int, date: Date) {
        event(activity, "campaign_cta_tapped", "campaign_id" to campaignId, "campaign_version" to campaignVersion,
            "position" to position, "date" to date.time)
    }

    fun campaignDismissed(
        activity: Activity,
        campaignId: String,
        campaignVersion: String?,
        multipleTimes: Boolean,
        closeIntent: Int,
        date: Date
    ) {
        // multipleTimes is sent as the text true or false, and closeIntent as its decimal digits.
        event(activity, "campaign_dismissed", "campaign_id" to campaignId, "campaign_version" to campaignVersion,
            "multiple_times" to multipleTimes, "close_intent" to closeIntent, "date" to date.time)
    }

    fun surveyViewed(surveyId: String) = event(context, "survey_viewed", "survey_id" to surveyId)

    fun surveyConcluded(surveyId: String) = event(context, "survey_concluded", "survey_id" to surveyId)

    fun surveyDismissed(surveyId: String) = event(context, "survey_dismissed", "survey_id" to surveyId)

    /**
     * Any of the four values may be null, and a null one is simply missing from the event. With
     * all four null, the event has no properties.
     */
    fun surveyAnswered(surveyId: String?, questionId: String?, answerId: String?, answeredValue: String?) {
        event(context, "survey_answered", "survey_id" to surveyId, "question_id" to questionId,
            "answer_id" to answerId, "answered_value" to answeredValue)
    }

    /**
     * If the story's id or websiteUrl is null, that key is left out of the event.
     */
    fun articleViewed(story: StoryItem, activity: Activity, behindPaywall: Boolean) {
        event(activity, "article_viewed", "id" to story.id, "url" to story.websiteUrl,
            "behind_paywall" to behindPaywall)
    }

    fun articleSwipeNext(activity: Activity, id: String) = event(activity, "article_swipe_next", "id" to id)

    fun articleSwipePrev(activity: Activity, id: String) = event(activity, "article_swipe_prev", "id" to id)

    fun bookmarkAdded(url: String) = event(context, "bookmark_added", "url" to url)

    fun bookmarkRemoved(url: String) = event(context, "bookmark_removed", "url" to url)

    fun adVisible(date: Date) = event(context, "ad_visible", "date" to date.time)

    fun userLoggedIn(activity: Activity) = event(activity, "user_logged_in")

    fun offerSelected(activity: Activity) = event(activity, "offer_selected")

    fun offerShown(activity: Activity) = event(activity, "offer_shown")

    fun paywallShown(activity: Activity) = event(activity, "paywall_shown")

    fun checkoutCancelled(activity: Activity) = event(activity, "checkout_cancelled")

    fun checkoutComplete(activity: Activity) = event(activity, "checkout_complete")

    /** Lets go of the profile client; the next event takes it up again. */
    fun destroy() {
        // Only the cached reference is dropped; no method is called on the client itself.
        client = null
    }
}

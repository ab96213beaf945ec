/*
 * Drives CampaignRepository from campaignModule, with an in-memory campaigns dao and a UserService
 * whose answers follow the subscribed field. writeData points two system properties at temporary
 * JSON files: a remote config holding five campaigns and three in-app messages, each keyed to a
 * page trigger. eventOf starts collecting repository.event before it runs an action, then idles
 * the main looper and waits up to five seconds for the first event. The first test maps each
 * trigger or campaign type to its event class. The second checks that campaigns whose
 * prerequisites fail emit nothing.
 */
package com.bravevan.firebase.campaign

import android.app.NotificationManager
import android.os.Looper
import android.provider.Settings
import androidx.room.Room
import com.bravevan.cache.database.AppDatabase
import com.bravevan.cache.datasource.compains.LocalCampaignDataSource
import com.bravevan.firebase.campaign.events.CampaignNetworkEvent
import com.bravevan.firebase.campaign.model.SurveyData
import com.bravevan.firebase.core.commands.MinArticleViewCommand
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.user.UserService
import com.bravevan.myapplication.di.campaignModule
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CampaignRepositoryTest {
    @get:Rule
    val files = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication().apply {
        // The device gets an ANDROID_ID before the Koin graph below is built from this context.
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }
    /**
     * Read on every call by Subscriber, so setting it flips isLoggedIn and isUserSubscribed
     * together.
     */
    private var subscribed = false
    /**
     * Global Koin is started per instance and stopped in stop(). The second module supplies the
     * LocalCampaignDataSource and UserService that this test controls.
     */
    private val koin = startKoin {
        androidContext(context)
        modules(campaignModule, module {
            single<LocalCampaignDataSource> {
                // An in-memory database, so no campaigns carry over from one test to the next.
                Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build().campaignDao()
            }
            single<UserService> { Subscriber() }
        })
    }.koin
    private val repository = koin.get<CampaignRepository>()

    /**
     * An inner class, so that it can read the test's subscribed field. It reports hasSubscription
     * as true and isRevenueCatSubscribed as false in every case.
     */
    private inner class Subscriber : UserService {
        override fun isLoggedIn() = subscribed
        override fun isUserSubscribed() = subscribed
        override fun hasSubscription() = true
        override fun isRevenueCatSubscribed() = false
        override fun loadRevenueCat() {}
        override fun logout(notify: Boolean) {}
    }

    @After
    fun stop() {
        stopKoin()
        // Clears both paths so that other tests, such as AdvanceRemoteConfigTest, read their own
        // files instead of these.
        System.clearProperty("remote.config.file")
        System.clearProperty("in.app.messages.file")
    }

    private fun writeData() {
        // Each test calls this before asking the repository for anything, so the files these
        // properties name exist by then.
        System.setProperty("remote.config.file", files.root.resolve("remote_config.json").path)
        System.setProperty("in.app.messages.file", files.root.resolve("in_app_messages.json").path)
        files.root.resolve("remote_config.json").writeText(
            """{"min_article_views": 2, "campaigns": {
                 "notify": {"campaign": {"prerequisites": ["notifications_not_enabled"]}, "type": "dialog4",
                            "primary_text": "Stay in the know"},
                 "intro-survey": {"type": "survey", "survey_id": "s1", "intro_screen": {"primary_text": "Tell us"}},
                 "survey": {"campaign": {"reporting_id": "r2"}, "type": "survey", "survey_id": "s2", "survey_version": "3"},
                 "trial": {"campaign": {"prerequisites": ["user_not_subscribed"], "type": "free_trial_access"}},
                 "offer": {"type": "subscription", "primary_text": "Our best price"}}}"""
        )
        files.root.resolve("in_app_messages.json").writeText(
            """[{"campaignId": "m1", "campaignName": "welcome", "messageType": "CARD", "triggers": ["TOP_STORIES"],
                 "action": {"actionUrl": "https://publisher.example/app?campaign=offer"}},
                {"campaignId": "m2", "campaignName": "notify", "messageType": "MODAL", "triggers": ["FEED"],
                 "data": {"campaign": "notify"}},
                {"campaignId": "m3", "campaignName": "readers", "messageType": "MODAL",
                 "triggers": ["MIN_ARTICLE_VIEWS"], "data": {"campaign": "intro-survey"}}]"""
        )
    }

    /** The event that follows the action, with the in-app messages it posts shown. */
    private fun eventOf(action: () -> Unit): CampaignNetworkEvent = runBlocking {
        // UNDISPATCHED runs the async body at once until it suspends in first(), so the collector
        // is already listening when action emits.
        val event = async(start = CoroutineStart.UNDISPATCHED) { repository.event.first() }
        action()
        shadowOf(Looper.getMainLooper()).idle()
        // A missing event fails the test with a timeout after 5 s instead of hanging.
        withTimeout(5_000) { event.await() }
    }

    @Test
    fun eachCampaignTypeGivesItsEvent() {
        writeData()
        // Turns notifications off so that the "notifications_not_enabled" prerequisite of "notify"
        // holds.
        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        repository.initInAppMessaging(context, listOf("Readers"))

        // m1 is a CARD triggered by TOP_STORIES, so it arrives as a ShowMessageEvent carrying the
        // message.
        val card = eventOf { repository.callNotifier(PAGES.TOP_STORIES.name) } as CampaignNetworkEvent.ShowMessageEvent
        assertEquals("welcome", card.inAppMessage!!.campaignMetadata!!.campaignName)

        // m2's data names the "notify" campaign, so the FEED trigger gives a NotificationEvent
        // with that campaign's primary text.
        val notify = eventOf { repository.callNotifier(PAGES.FEED.name) } as CampaignNetworkEvent.NotificationEvent
        assertEquals("Stay in the know", notify.notificationCampaign.primaryText)

        // With min_article_views at 2, the first execute runs outside eventOf. The second is the
        // one expected to fire m3, whose data names "intro-survey".
        val minArticleViews = koin.get<MinArticleViewCommand>()
        minArticleViews.execute()
        val intro = eventOf { minArticleViews.execute() } as CampaignNetworkEvent.StartIntroSurveyEvent
        assertEquals("Tell us", intro.campaign.introScreen!!.primaryText)

        val survey = eventOf { repository.processCampaign("survey", null) } as CampaignNetworkEvent.StartSurveyEvent
        // "survey" carries survey_id "s2", survey_version "3" and, under campaign, reporting_id
        // "r2". These fill SurveyData in that order.
        assertEquals(SurveyData("s2", "3", "r2"), survey.survey)

        // subscribed is false here, so the "user_not_subscribed" prerequisite of "trial" holds and
        // its promotion id is stored.
        val trial = eventOf { repository.processCampaign("trial", null) } as CampaignNetworkEvent.OpenSubscriptionEvent
        assertEquals("trial", trial.trialCampaign.id)
        assertEquals("trial", koin.get<Prefs>().activePromotionId)

        // "offer" has type subscription at its top level and gives the same event class as the
        // trial, carrying its own primary text.
        val offer = eventOf { repository.processCampaign("offer", null) } as CampaignNetworkEvent.OpenSubscriptionEvent
        assertEquals("Our best price", offer.trialCampaign.primaryText)
    }

    @Test
    fun aCampaignWhosePrerequisiteFailsGivesNoEvent() {
        writeData()
        // Makes "user_not_subscribed" fail. Notifications are left in their default state, and the
        // test expects the prerequisite of "notify" to fail as well.
        subscribed = true
        val event = eventOf {
            repository.processCampaign("trial", null)
            repository.processCampaign("notify", null)
            repository.processCampaign()
        }
        // Campaigns run in order, so the list of all comes first when the two before it gave nothing.
        assertTrue(event is CampaignNetworkEvent.CampaignEvent)
        // All five campaigns of the config are listed, including the two whose prerequisites
        // failed.
        assertEquals(
            listOf("intro-survey", "notify", "offer", "survey", "trial"),
            (event as CampaignNetworkEvent.CampaignEvent).campaign.map { it.id }.sorted()
        )
        // The rejected trial stored no promotion id.
        assertEquals("", koin.get<Prefs>().activePromotionId)
        // "offer" can still be read on its own even though no event showed it.
        assertEquals("Our best price", runBlocking { repository.getTrialCampaign("offer").first() }.primaryText)
    }
}

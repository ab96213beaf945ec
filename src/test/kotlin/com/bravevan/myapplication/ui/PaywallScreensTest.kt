/*
 * Each test launches NavActivity against the content and ad servers, then opens one screen the way
 * the app would: through activity.navigator, a CampaignRepository trigger or a click. Screens are
 * found as DialogFragments among the nav host's child fragments. until and sheet poll through
 * waitFor, so server answers and posted work get time to land. State is set and checked through
 * the Prefs of the Koin that this test's AdvanceApplication started.
 */
package com.bravevan.myapplication.ui

import android.app.NotificationManager
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.auth0.android.lock.LockActivity
import com.bravevan.firebase.campaign.CampaignRepository
import com.bravevan.firebase.campaign.PAGES
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.user.UserService
import com.bravevan.myapplication.AdvanceApplication
import com.bravevan.myapplication.AppRun
import com.bravevan.myapplication.R
import com.bravevan.myapplication.ui.auth0.Auth0Fragment
import com.bravevan.myapplication.ui.campaign.notification.NotificationCampaignFragment
import com.bravevan.myapplication.ui.campaign.trial.TrialBottomSheetFragment
import com.bravevan.myapplication.ui.campaign.trial.TrialCounterBottomSheetFragment
import com.bravevan.myapplication.ui.firebas_messages.CardMessageFragment
import com.bravevan.myapplication.ui.navigation.NavActivity
import com.bravevan.myapplication.ui.payment.SubscribeFragment
import com.bravevan.networkcore.di.HostSetting
import com.bravevan.networkcore.repository.ConfigurationRepository
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.piano.PianoServer
import server.signin.SignInServer

/** The paywall, trial, in-app message and sign-in screens, opened in NavActivity by their triggers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AdvanceApplication::class)
class PaywallScreensTest : AppRun() {
    private lateinit var activity: NavActivity
    /**
     * A getter, so each read gets the Koin of the current test's application rather than one kept
     * from an earlier test.
     */
    private val koin get() = GlobalContext.get()
    private val prefs get() = koin.get<Prefs>()

    @Before
    fun start() {
        startServers()
        activity = launch()
    }

    @After
    fun stop() = stopServers()

    /**
     * Polls until value gives something other than null or false, then returns that last value.
     * found!! holds because the loop only ends on such a value; otherwise waitFor fails after its
     * timeout.
     */
    private fun <T> until(what: String, value: () -> T?): T {
        var found: T? = null
        waitFor(what) { value().also { found = it }.let { it != null && it != false } }
        return found!!
    }

    /**
     * A sheet counts as shown once its view exists. reified lets the type filter the fragments and
     * name the wait in the timeout message.
     */
    private inline fun <reified T : DialogFragment> sheet(): T = until(T::class.java.simpleName) {
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments
            .filterIsInstance<T>().firstOrNull { it.view != null }
    }

    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun DialogFragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        // idle(0) runs the work the click posted without moving the clock forward.
        idle(0)
    }

    @Test
    fun theSubscribeSheetShowsTheServedOfferAndBillingAnswersUnpaid() {
        // The sheet is opened only after getSingeOffer gives a value, so its texts come from the
        // served configuration.
        until("configuration cached") { runBlocking { koin.get<ConfigurationRepository>().getSingeOffer() } }
        activity.navigator.showToSubscribeBottomSheetDialog()
        val subscribe = sheet<SubscribeFragment>()
        until("offer") { subscribe.text(R.id.text_view_header) == "Get unlimited access" }
        until("plans") { subscribe.text(R.id.text_view_original_yearly) == "\$49.99/y" }
        assertEquals("\$4.99/m", subscribe.text(R.id.text_view_original_monthly))
        assertEquals("7 days free, then \$29.99 for the first year", subscribe.text(R.id.text_view_discount_yearly))

        subscribe.click(R.id.linear_layout_monthly)
        // Picking the monthly plan relabels the subscribe button with the monthly price.
        until("monthly button") { subscribe.text(R.id.button_subscribe) == "Subscribe - \$4.99/month" }

        subscribe.click(R.id.button_subscribe)
        // Billing's answer shows as a dialog. The user must stay unsubscribed, and the subscribe
        // sheet must stay open behind it.
        val error = until("billing's answer") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertTrue("Purchase failed" in visibleTexts(error.window!!.decorView))
        assertFalse(koin.get<UserService>().isUserSubscribed())
        assertTrue(subscribe.requireDialog().isShowing)
    }

    @Test
    fun theTrialCounterShowsTheDaysLeftOfThePromotion() {
        prefs.activePromotionId = "free-trial"
        // With the promotion's 7 free days started 3 days ago, the counter must show 7 − 3 = 4
        // days left.
        prefs.activePromotionDate = LocalDate.now().minusDays(3).toString()

        activity.navigator.callTrialCounter()
        val counter = sheet<TrialCounterBottomSheetFragment>()
        until("days left") { counter.text(R.id.textView10) == "Days left: 4" }
        until("campaign") { counter.text(R.id.text_view_primary_text) == "Your free access is running" }
        // Opening the counter records today as promotionOpenDate.
        assertEquals(LocalDate.now().toString(), prefs.promotionOpenDate)
    }

    /** "trial-counter" is a campaign of the remote config that none of its promotions names. */
    @Test
    fun theTrialSheetsShowACampaignThatNoPromotionNames() {
        prefs.activePromotionId = "trial-counter"
        prefs.activePromotionDate = LocalDate.now().toString()

        activity.navigator.callTrialCounter()
        val counter = sheet<TrialCounterBottomSheetFragment>()
        // Started today, yet the counter shows 0 days left for this campaign.
        until("days left") { counter.text(R.id.textView10) == "Days left: 0" }
        // The counter is dismissed and its removal run before the trial sheet is opened.
        counter.dismiss()
        idle(0)

        activity.navigator.callTrial(null, null)
        val trial = sheet<TrialBottomSheetFragment>()
        until("campaign") { trial.text(R.id.text_view_header) == "Your free access is running" }
    }

    @Test
    fun aCardMessagesButtonOpensTheTrialSheetWithItsOffer() {
        // In-App Messaging takes the messages once the app has set it up (with the install date).
        until("in-app messaging") { !prefs.dateOfFirstInstall.isNullOrBlank() }
        // TOP_STORIES is the trigger that makes In-App Messaging show the card message.
        koin.get<CampaignRepository>().callNotifier(PAGES.TOP_STORIES.name)
        val card = sheet<CardMessageFragment>()
        assertEquals("Try premium free", card.text(R.id.txt_title))
        assertEquals("Start free week", card.text(R.id.button_primary_action))

        // The card's primary button opens the trial sheet with its offer and stores "free-trial"
        // as the active promotion.
        card.click(R.id.button_primary_action)
        val trial = sheet<TrialBottomSheetFragment>()
        until("campaign") { trial.text(R.id.text_view_header) == "7 days of free access" }
        until("offer") { trial.text(R.id.text_renew_info) == "Renews at \$49.99/year afterwards" }
        assertEquals("\$19.99/year", trial.text(R.id.text_view_original_yearly))
        assertEquals("free-trial", prefs.activePromotionId)
    }

    @Test
    fun theNotificationOptInOpensTheSystemSettingsWhileNotificationsAreOff() {
        // Notifications are turned off before the trigger, and the opt-in sheet is expected on
        // STORY_DETAILS.
        shadowOf(activity.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        until("in-app messaging") { !prefs.dateOfFirstInstall.isNullOrBlank() }
        koin.get<CampaignRepository>().callNotifier(PAGES.STORY_DETAILS.name)
        val optIn = sheet<NotificationCampaignFragment>()
        assertEquals("Stay in the know", optIn.text(R.id.text_view_header))
        assertEquals(3, optIn.requireView().findViewById<RecyclerView>(R.id.recycler_view_bullets).adapter!!.itemCount)

        // The opt-in button must start the system's app notification settings.
        optIn.click(R.id.notif_on_button)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, until("settings") { shadowOf(activity).nextStartedActivity }.action)
    }

    @Test
    fun signingInThroughTheAuth0ScreenKeepsTheProfile() {
        // Sign-in and profile servers start per test, and the finally block stops them even when a
        // check fails.
        val signIn = SignInServer().start()
        val piano = PianoServer().start()
        HostSetting.point("login.accounts.example", signIn.url)
        HostSetting.point("api.piano.example", piano.url)
        try {
            activity.navigator.goToLoginFragment()
            // Once the Auth0Fragment shows, the activity's next started intent is the one handed
            // to LockActivity here.
            sheet<Auth0Fragment>()
            val form = Robolectric.buildActivity(LockActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            // The form's fields and submit button are found by their view tags.
            form.window.decorView.findViewWithTag<EditText>("email").setText("reader@publisher.example")
            form.window.decorView.findViewWithTag<EditText>("password").setText("minutemen-1863")
            form.window.decorView.findViewWithTag<Button>("submit").performClick()

            // The profile is kept in prefs. The sheet must then leave the auth0 destination, and
            // prefs must hold the uid the server returned.
            until("profile") { prefs.email == "reader@publisher.example" }
            until("sheet closed") { activity.navigator.getCurrentDestinationId() != R.id.auth0 }
            assertEquals("UM-100231", prefs.uid)
        } finally {
            signIn.stop()
            piano.stop()
        }
    }
}

/*
 * Tests TrialCampaignManagement against the Firebase Realtime Database node of this device, which
 * @Before clears. @Before also sets "free-trial", a remote-config promotion of 7 free days, as the
 * active promotion. readAPremiumStory hands the remote config's promotions to startOfTheTrial and
 * returns the first event that follows. The event is a reminder while free days remain and a
 * blocker once they are used up. Starting and completing a trial is checked in both the database
 * and the prefs.
 */
package com.bravevan.firebase.campaign

import android.os.Looper
import android.provider.Settings
import com.bravevan.firebase.Constant
import com.bravevan.firebase.campaign.events.CampaignNetworkEvent
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.remoteConfig.AdvanceRemoteConfig
import com.bravevan.myapplication.di.campaignModule
import com.google.firebase.FirebaseApp
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TrialCampaignManagementTest {
    private val context = RuntimeEnvironment.getApplication().apply {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // Firebase must be initialized before the field below reaches Firebase.database, which is
        // why this runs in the first field's initializer.
        FirebaseApp.initializeApp(this)
    }
    private val koin = startKoin { androidContext(context); modules(campaignModule) }.koin
    private val prefs = koin.get<Prefs>()
    private val trial = koin.get<TrialCampaignManagement>()
    private val today = LocalDate.now().toString()
    private val device = Firebase.database.reference.child("devices").child(Constant.deviceId(context))

    @Before
    fun startThePromotionOfTheRemoteConfig() {
        // Writing null removes the node, so no earlier activation or completion is seen by a test.
        device.setValue(null)
        prefs.activePromotionId = "free-trial"
    }

    @After
    fun stop() = stopKoin()

    /** The promotions are the remote config's: "free-trial" gives 7 free days. */
    private fun readAPremiumStory(): CampaignNetworkEvent = runBlocking {
        // The collector is started without dispatch so it is already waiting when startOfTheTrial
        // emits.
        val event = async(start = CoroutineStart.UNDISPATCHED) { trial.event.first() }
        trial.startOfTheTrial(koin.get<AdvanceRemoteConfig>().getPromotions())
        event.await()
    }

    @Test
    fun remindsOfTheDaysLeftUntilTheFreeDaysAreUsedThenBlocks() {
        // A start 6 days ago leaves 1 of the 7 days, which gives a reminder. A start 7 days ago
        // leaves none, which gives the blocker.
        prefs.activePromotionDate = LocalDate.now().minusDays(6).toString()
        assertSame(CampaignNetworkEvent.TrialEventReminder, readAPremiumStory())
        prefs.activePromotionDate = LocalDate.now().minusDays(7).toString()
        assertSame(CampaignNetworkEvent.TrialEventBlocker, readAPremiumStory())
    }

    @Test
    fun theFirstPremiumStoryStartsTheTrialAndBuyingEndsIt() {
        // No activePromotionDate is set, so this story is the first one and starts the trial
        // today.
        assertSame(CampaignNetworkEvent.TrialEventReminder, readAPremiumStory())
        // Runs the queued main-looper work, which is expected to include the database writes,
        // before the values are read back.
        shadowOf(Looper.getMainLooper()).idle()
        val campaign = device.child("campaigns").child("free-trial")
        assertEquals(today, campaign.child("dateOfFirstActivate").get().result.value)
        assertEquals(today, prefs.activePromotionDate)

        trial.markAsCompleteStatus()
        shadowOf(Looper.getMainLooper()).idle()
        // Numbers come back from the database as Long, hence 2L. Completing also clears both
        // promotion prefs.
        assertEquals(2L, campaign.child("complete").get().result.value)
        assertEquals("", prefs.activePromotionId)
        assertEquals("", prefs.activePromotionDate)
    }
}

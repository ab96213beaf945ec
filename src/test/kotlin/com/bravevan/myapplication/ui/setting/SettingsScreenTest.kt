package com.bravevan.myapplication.ui.setting

import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.cache.database.AppDatabase
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.myapplication.R
import com.bravevan.myapplication.di.appModule
import com.bravevan.myapplication.di.campaignModule
import com.bravevan.myapplication.di.dataModule
import com.bravevan.myapplication.di.surveyModule
import com.bravevan.myapplication.di.userModule
import com.bravevan.myapplication.ui.navigation.NavActivity
import com.revenuecat.purchases.Purchases
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import java.time.Duration
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.content.ContentServer

/**
 * The settings screen as the app opens it (NavActivity, then Navigator.goToSettingsFragment), and
 * the developer screens behind its debug row, against the content server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val context = RuntimeEnvironment.getApplication().apply {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }
    // What AdvanceApplication does at start (it can start only once in a process).
    private val koin = startKoin {
        androidContext(context)
        modules(dataModule, campaignModule, userModule, appModule, surveyModule)
    }.koin.apply {
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(context).downloader(OkHttp3Downloader(get<OkHttpClient>())).build()) }
        Purchases.configure(context, "test")
    }
    private var server = ContentServer().start().pointHosts()
    private val prefs = koin.get<Prefs>()

    private val screens = mutableListOf<ActivityController<NavActivity>>()

    @After
    fun stop() {
        // Closed, and day again, so that the next test starts with no screen in night mode.
        screens.forEach { it.pause().stop().destroy() }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        server.stop()
        stopKoin()
    }

    private fun idle() {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun signIn() = prefs.apply { uid = "user-1"; auth0IdToken = "token"; email = "reader@example.com" }

    private fun openSettings(): NavActivity {
        val activity = Robolectric.buildActivity(NavActivity::class.java).also { screens += it }.setup().get()
        repeat(10) { idle() }
        activity.navigator.goToSettingsFragment()
        repeat(5) { idle() }
        return activity
    }

    /** The rows of the list on screen, each scrolled into view: their texts, in order. */
    private fun NavActivity.rows(list: Int = R.id.recycler_view_settings): List<List<String>> {
        val recycler = findViewById<RecyclerView>(list)
        return (0 until recycler.adapter!!.itemCount).map {
            recycler.scrollToPosition(it)
            idle()
            texts(recycler.findViewHolderForAdapterPosition(it)!!.itemView)
        }
    }

    /** Taps the row of the list that shows text: the button with that text, else its switch, else the row. */
    private fun NavActivity.tap(text: String, list: Int = R.id.recycler_view_settings) {
        val recycler = findViewById<RecyclerView>(list)
        for (position in 0 until recycler.adapter!!.itemCount) {
            recycler.scrollToPosition(position)
            idle()
            val row = recycler.findViewHolderForAdapterPosition(position)!!.itemView
            if (text in texts(row)) {
                (row.find(text) ?: row.switch() ?: row).performClick()
                repeat(5) { idle() }
                return
            }
        }
        throw AssertionError("no row $text")
    }

    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text && isClickable -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    private fun View.switch(): View? = when (this) {
        is CompoundButton -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).switch() }
        else -> null
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    private fun Dialog.tap(text: String) {
        window!!.decorView.find(text)!!.performClick()
        repeat(10) { idle() }
    }

    @Test
    fun aReaderSignedOutIsOfferedSignInAndASignedInReaderSignOutAndDelete() {
        val rows = openSettings().rows()
        val signedOut = rows.flatten()
        assertTrue(signedOut.containsAll(listOf("Sign in", "Subscribe", "Enable notifications", "Send feedback", "Dark theme")))
        assertFalse("Delete account" in signedOut)
        assertFalse("Developer screen" in signedOut) // the release build has no debug screen
        assertEquals(listOf("Version", "4.3.1 (1032210268)"), rows.last())

        signIn()
        val signedIn = openSettings().rows().flatten()
        assertTrue(signedIn.containsAll(listOf("RE", "reader@example.com", "Sign out", "Delete account")))
        assertFalse("Sign in" in signedIn)
    }

    @Test
    fun deletingTheAccountSignsOutOnlyWhenTheServerHasDeletedIt() {
        signIn()
        val activity = openSettings()
        server.stop()
        activity.tap("Delete account")
        dialog().tap("Delete")
        assertTrue("Something went wrong" in texts(dialog().window!!.decorView))
        assertEquals("user-1", prefs.uid)

        dialog().tap("OK")
        server = ContentServer().start().pointHosts()
        activity.tap("Delete account")
        dialog().tap("Delete")
        assertTrue("Account deleted" in texts(dialog().window!!.decorView))
        assertNull(prefs.uid)
        assertTrue("Sign in" in activity.rows().flatten())
    }

    @Test
    fun theDarkThemeSwitchSavesTheModeAndRestartsTheScreenInIt() {
        val activity = openSettings()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        activity.tap("Dark theme")
        assertTrue(prefs.nightModeEnabled)
        assertTrue(activity.isFinishing)
        val next = shadowOf(activity).nextStartedActivity
        screens += Robolectric.buildActivity(NavActivity::class.java, next).setup()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    /** The settings of a build with the debug screen on, opened on the developer list. */
    private fun openDeveloperScreen(): NavActivity {
        loadKoinModules(module { single<AffiliateInfo> { object : AffiliateInfo(get()) { override fun getDebugScreenEnabled() = true } } })
        return openSettings().apply { tap("Developer screen") }
    }

    @Test
    fun aCampaignOfTheListStartsOrIsNotSupported() {
        val activity = openDeveloperScreen()
        activity.tap("Campaign list", R.id.recycler_view_debug)
        val campaigns = activity.rows(R.id.list)
        assertTrue(listOf("Survey", "Reader survey") in campaigns)

        activity.tap("Free trial", R.id.list)
        assertEquals("Campaign not supported yet", ShadowToast.getTextOfLatestToast())
        activity.tap("Reader survey", R.id.list)
        val intro = dialog()
        assertEquals("Tell us what you read", intro.findViewById<TextView>(R.id.text_view_title).text.toString())
    }

    @Test
    fun theAffiliateSwitchSavesTheAffiliateAndClearsTheCachedStoriesAndCategories() {
        val database = koin.get<AppDatabase>()
        fun count(table: String) = database.query("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }
        val activity = openDeveloperScreen()
        assertTrue(count("Categories") > 0 && count("Stories") > 0)

        activity.tap("Affiliate list", R.id.recycler_view_debug)
        activity.tap("Nj.com", R.id.list)
        assertEquals("Nj.com", prefs.debugAffiliate)
        assertEquals("nj", prefs.debugAffiliateWithoutCom)
        assertEquals(0, count("Categories"))
        assertEquals(0, count("Stories"))
        assertTrue(listOf("✓", "Nj.com") in activity.rows(R.id.list))
    }
}

/*
 * Robolectric tests of the settings screen that NavActivity opens through its navigator, and of
 * the developer lists behind its debug row. Each test points the in-app message property at an
 * empty JSON array before the servers start, and clears it afterwards. openSettings launches a
 * fresh activity for each call, so a change to Prefs made beforehand shows up in the rows of the
 * new screen. The helpers rows and tap scroll each adapter position into view before they read its
 * texts, and tap clicks a control chosen by text. dialog() and Dialog.tap act on the latest
 * dialog, which they require to be showing.
 */
package com.bravevan.myapplication.ui.setting

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.cache.database.AppDatabase
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.myapplication.AdvanceApplication
import com.bravevan.myapplication.AppRun
import com.bravevan.myapplication.R
import com.bravevan.myapplication.ui.navigation.NavActivity
import com.bravevan.networkcore.di.HostSetting
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The settings screen as the app opens it (NavActivity, then Navigator.goToSettingsFragment), and
 * the developer screens behind its debug row, against the content server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AdvanceApplication::class)
class SettingsScreenTest : AppRun() {
    /**
     * The property is lazy so that Koin is asked for Prefs on first use inside a test, not while
     * the test class is constructed.
     */
    private val prefs by lazy { GlobalContext.get().get<Prefs>() }

    @get:Rule
    val files = TemporaryFolder()

    /** No in-app message comes over these screens. */
    @Before
    fun start() {
        // The file holds an empty JSON array and is set before startServers, so the in-app message
        // list is empty from the start.
        System.setProperty("in.app.messages.file", files.newFile().apply { writeText("[]") }.path)
        startServers()
    }

    @After
    fun stop() {
        stopServers()
        System.clearProperty("in.app.messages.file")
    }

    /**
     * Five rounds of a 20 ms sleep and a looper idle give work on other threads about 100 ms to
     * post its results.
     */
    private fun settle() = repeat(5) { Thread.sleep(20); idle() }

    /**
     * These three fields are set before openSettings is called again, so the new screen reads the
     * reader as signed in.
     */
    private fun signIn() = prefs.apply { uid = "user-1"; auth0IdToken = "token"; email = "reader@example.com" }

    private fun openSettings(): NavActivity {
        val activity = launch()
        settle()
        activity.navigator.goToSettingsFragment()
        settle()
        return activity
    }

    /** The rows of the list on screen, each scrolled into view: their texts, in order. */
    private fun NavActivity.rows(list: Int = R.id.recycler_view_settings): List<List<String>> {
        // Each position is scrolled in and idled before its holder is read; without this, holders
        // of rows off screen would be null and the !! would throw.
        val recycler = findViewById<RecyclerView>(list)
        return (0 until recycler.adapter!!.itemCount).map {
            recycler.scrollToPosition(it)
            idle()
            visibleTexts(recycler.findViewHolderForAdapterPosition(it)!!.itemView)
        }
    }

    /** Taps the row of the list that shows text: the button with that text, else its switch, else the row. */
    private fun NavActivity.tap(text: String, list: Int = R.id.recycler_view_settings) {
        // The search runs in adapter order and stops at the first row whose texts contain the
        // text, so a text repeated in a later row is never reached.
        val recycler = findViewById<RecyclerView>(list)
        for (position in 0 until recycler.adapter!!.itemCount) {
            recycler.scrollToPosition(position)
            idle()
            val row = recycler.findViewHolderForAdapterPosition(position)!!.itemView
            // Within the matching row, a clickable TextView with exactly this text wins, then the
            // first CompoundButton, then the row itself.
            if (text in visibleTexts(row)) {
                (row.find(text) ?: row.switch() ?: row).performClick()
                settle()
                return
            }
        }
        // The test fails here, after every position has been checked.
        throw AssertionError("no row $text")
    }

    /**
     * The search is depth first, in child order; a TextView that matches in text but is not
     * clickable is skipped, so the search goes on through its siblings.
     */
    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text && isClickable -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /**
     * The search returns the first CompoundButton in depth-first child order, for rows whose only
     * control is a switch.
     */
    private fun View.switch(): View? = when (this) {
        is CompoundButton -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).switch() }
        else -> null
    }

    /**
     * This takes the dialog that was shown last and fails the test if it is not showing.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    /**
     * find() returns only a clickable TextView with exactly this text, and the !! throws if the
     * dialog has none.
     */
    private fun Dialog.tap(text: String) {
        window!!.decorView.find(text)!!.performClick()
        settle()
    }

    @Test
    fun aReaderSignedOutIsOfferedSignInAndASignedInReaderSignOutAndDelete() {
        val rows = openSettings().rows()
        val signedOut = rows.flatten()
        assertTrue(signedOut.containsAll(listOf("Sign in", "Subscribe", "Enable notifications", "Send feedback", "Dark theme")))
        assertFalse("Delete account" in signedOut)
        // The last row of the signed-out list holds exactly two texts, the label and the version
        // string.
        assertEquals(listOf("Version", "4.3.1 (1032210268)"), rows.last())

        signIn()
        // A second activity is launched, because the first one was built before signIn changed the
        // Prefs.
        val signedIn = openSettings().rows().flatten()
        assertTrue(signedIn.containsAll(listOf("RE", "reader@example.com", "Sign out", "Delete account")))
        assertFalse("Sign in" in signedIn)
    }

    @Test
    fun deletingTheAccountSignsOutOnlyWhenTheServerHasDeletedIt() {
        signIn()
        val activity = openSettings()
        // The current base of the accounts host is saved here and restored at 328, so the second
        // delete attempt reaches the usual server.
        val accounts = HostSetting.baseFor("accounts.example")
        // The server holds one queued answer, a 500, for the first delete request.
        val failing = MockWebServer().apply { enqueue(MockResponse().setResponseCode(500)); start() }
        HostSetting.point("accounts.example", failing.url("/").toString())
        activity.tap("Delete account")
        dialog().tap("Delete")
        // takeRequest blocks until the request arrives, which also proves that the delete was sent
        // to this server.
        assertEquals("/syranex/delete/", failing.takeRequest().path)
        assertTrue("Something went wrong" in visibleTexts(dialog().window!!.decorView))
        // After the failed delete the uid is unchanged, so the reader stays signed in.
        assertEquals("user-1", prefs.uid)
        failing.shutdown()

        // The error dialog is closed before the second attempt, so dialog() later returns the new
        // confirmation dialog.
        dialog().tap("OK")
        HostSetting.point("accounts.example", accounts)
        activity.tap("Delete account")
        dialog().tap("Delete")
        assertTrue("Account deleted" in visibleTexts(dialog().window!!.decorView))
        assertNull(prefs.uid)
        // rows() reads the list again, so this checks that the settings list changed to its
        // signed-out form.
        assertTrue("Sign in" in activity.rows().flatten())
    }

    @Test
    fun theDarkThemeSwitchSavesTheModeAndRestartsTheScreen() {
        val activity = openSettings()
        activity.tap("Dark theme")
        assertTrue(prefs.nightModeEnabled)
        // The switch finishes the activity and starts a new NavActivity, which the next assertion
        // reads from the recorded intents.
        assertTrue(activity.isFinishing)
        assertEquals(NavActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    /** The settings, opened on the developer list through their debug row. */
    private fun openDeveloperScreen(): NavActivity = openSettings().apply { tap("Developer screen") }

    @Test
    fun theDeveloperListShowsTheIdsToCopy() {
        val rows = openDeveloperScreen().rows(R.id.recycler_view_debug)
        // The row is matched by its first text; the second check only requires the installations
        // label to be somewhere in that row.
        assertTrue(rows.any { it.firstOrNull() == "FCM token" && "Firebase Installations id" in it })
        // it[1] throws if the MUID row shows only its label, so the row must also show a value.
        assertTrue(rows.any { it.firstOrNull() == "MUID" && it[1].isNotBlank() })
    }

    @Test
    fun aCampaignOfTheListStartsOrIsNotSupported() {
        val activity = openDeveloperScreen()
        activity.tap("Campaign list", R.id.recycler_view_debug)
        val campaigns = activity.rows(R.id.list)
        // The campaign list shows each campaign as a row whose texts are the type and then the
        // name.
        assertTrue(listOf("Survey", "Reader survey") in campaigns)

        activity.tap("Free trial", R.id.list)
        // This campaign gives a toast and opens no dialog.
        assertEquals("Campaign not supported yet", ShadowToast.getTextOfLatestToast())
        activity.tap("Reader survey", R.id.list)
        val intro = dialog()
        assertEquals("Tell us what you read", intro.findViewById<TextView>(R.id.text_view_title).text.toString())
    }

    @Test
    fun theAffiliateSwitchSavesTheAffiliateAndClearsTheCachedStoriesAndCategories() {
        val database = GlobalContext.get().get<AppDatabase>()
        // COUNT(*) returns one row, so moveToFirst lands on it; use closes the cursor.
        fun count(table: String) = database.query("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }
        val activity = openDeveloperScreen()
        // Both tables must hold rows first, or the zero counts after the switch would prove
        // nothing.
        assertTrue(count("Categories") > 0 && count("Stories") > 0)

        activity.tap("Affiliate list", R.id.recycler_view_debug)
        activity.tap("Nj.com", R.id.list)
        assertEquals("Nj.com", prefs.debugAffiliate)
        assertEquals("nj", prefs.debugAffiliateWithoutCom)
        // Switching the affiliate empties both tables in the same tap, before the list is read
        // again.
        assertEquals(0, count("Categories"))
        assertEquals(0, count("Stories"))
        // The chosen affiliate's row now shows a check mark before its name.
        assertTrue(listOf("✓", "Nj.com") in activity.rows(R.id.list))
    }
}

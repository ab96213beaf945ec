/*
 * Drives DetailsActivity the way the news list opens it, reached through VerveRun's splash and
 * navigation helpers. It checks the pager counter, the metered paywall, saving, sharing and
 * comments. Each test taps a title in NavigationActivity's list and builds DetailsActivity from
 * the intent that tap starts. Pager pages are told apart by the HTML last loaded into each page's
 * WebView. Started activities are taken from Robolectric's shadow queue and built by hand, since
 * Robolectric does not launch them.
 */
package com.syranex.umassminutemen.android.v2

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import com.quadevia.paywall.TaMeteredPaywall
import com.syranex.umassminutemen.android.R
import com.syranex.umassminutemen.android.v2.paywall.quadevia.TaMeteredPaywallPopups
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Reading a story: DetailsActivity as a news list starts it, its paywall, saving, sharing and comments. */
@RunWith(RobolectricTestRunner::class)
class VerveReadingTest : VerveRun() {

    /**
     * setup runs the activity through create, start and resume, then idle runs queued main-looper
     * work for the default 1000 ms.
     */
    private fun details(intent: Intent) = Robolectric.buildActivity(DetailsActivity::class.java, intent).setup().get().also { idle() }

    private fun story(title: String) = details(openStory(navigation(), title))

    /** The page of the pager whose web view shows the story. */
    private fun page(details: DetailsActivity, title: String): View {
        val pager = details.findViewById<ViewPager>(R.id.details_gallery_pager)
        // Only pages the pager has made are searched. first throws if none of their WebViews was
        // given HTML containing the title as an h2.
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first {
            shadowOf(it.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("<h2>$title</h2>")
        }
    }

    private fun swipe(details: DetailsActivity, to: Int) {
        // Setting currentItem and then idling lets the pager settle and the counter text update.
        details.findViewById<ViewPager>(R.id.details_gallery_pager).currentItem = to
        idle()
    }

    private fun counter(details: DetailsActivity) = details.findViewById<android.widget.TextView>(R.id.textRight).text.toString()

    @Test
    fun aStoryFromTheListSwipesThroughItsBlock() {
        val details = story("Basketball team tops Rams in overtime")
        // The basketball story is second of four in its block. Pager indices are zero-based, so
        // swiping to index 2 shows "3 of 4".
        assertEquals("2 of 4", counter(details))
        page(details, "Basketball team tops Rams in overtime")
        swipe(details, 2)
        assertEquals("3 of 4", counter(details))
        assertTrue(page(details, "Hockey ranked in national top ten").findViewById<View>(R.id.detail_controls).visibility == View.VISIBLE)
    }

    @Test
    fun theMeterCountsFreeStoriesDownThenItsPopupBlocksTheStory() {
        val details = story("Minutemen open season with win over Huskies")
        // Meter counts are only read once the paywall reports init status 1 for this app id.
        waitFor("the paywall configuration") { TaMeteredPaywall.getInstance().getInitStatus(paywall.appId) == 1 }
        val prefs = details.getSharedPreferences("ta_metered_paywall", Context.MODE_PRIVATE)
        // Swiping to index 1 must leave "article":1 in the stored products string, and index 2
        // must leave "article":0.
        for ((page, left) in listOf(1 to 1, 2 to 0)) {
            swipe(details, page)
            waitFor("$left free stories left") { prefs.getString("ta_products_left_umass", "")!!.contains("\"article\":$left") }
        }
        // The story at index 3 is opened with no free stories left.
        swipe(details, 3)
        val popups = mutableListOf<Intent>()
        waitFor("the paywall popup") {
            // Each pass drains every queued started activity until none remain, since other
            // screens may be started before the paywall popup.
            generateSequence { shadowOf(details).nextStartedActivity }.forEach { popups.add(it) }
            popups.any { it.getStringExtra("URL")!!.contains("popup=paywall") }
        }
        val blocking = popups.first { it.getStringExtra("URL")!!.contains("popup=paywall") }
        // The extra defaults to true when absent, so this passes only if closeEnabled is present
        // and false.
        assertTrue(!blocking.getBooleanExtra("closeEnabled", true))
        val popup = Robolectric.buildActivity(TaMeteredPaywallPopups::class.java, blocking).setup().get()
        // Pressing back on the blocking popup shows a dialog, and confirming it must finish the
        // story screen.
        popup.onBackPressed()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(details.isFinishing)
    }

    @Test
    fun aSavedStoryShowsInTheSavedBlockUntilRemoved() {
        // Both openings use the same NavigationActivity, so the Saved Stories block is shown in
        // the same list.
        val nav = navigation()
        val details = details(openStory(nav, "Hockey ranked in national top ten"))
        val page = page(details, "Hockey ranked in national top ten")
        page.findViewById<View>(R.id.button_save).performClick()
        // Once saved, the same page shows its remove button.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.button_remove).visibility)

        openMenu(nav)
        clickMenu(nav, "Saved Stories")
        val saved = details(openStory(nav, "Hockey ranked in national top ten"))
        // The saved block holds only this story.
        assertEquals("1 of 1", counter(saved))
        page(saved, "Hockey ranked in national top ten").findViewById<View>(R.id.button_remove).performClick()
        // Removing the story from the saved block finishes its details screen.
        assertTrue(saved.isFinishing)
        // Going to Top Stories and back to Saved Stories must show the list in its empty state.
        openMenu(nav)
        clickMenu(nav, "Top Stories")
        openMenu(nav)
        clickMenu(nav, "Saved Stories")
        waitFor("the empty saved list") { nav.findViewById<View>(R.id.listEmpty).visibility == View.VISIBLE }
    }

    @Test
    fun shareSendsTheStoryToTheChosenAppAndCommentsStayHidden() {
        // This entry is registered for ACTION_SEND with text/plain, so the share dialog lists
        // exactly one app.
        val messenger = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "org.example.messenger"; name = "org.example.messenger.Send" }
            nonLocalizedLabel = "Messenger"
        }
        shadowOf(VerveApplication.getInstance().packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), messenger)
        val details = story("Minutemen open season with win over Huskies")
        val page = page(details, "Minutemen open season with win over Huskies")
        // Without the server preference, the comment button stays gone.
        assertEquals(View.GONE, page.findViewById<View>(R.id.button_comment).visibility)
        page.findViewById<View>(R.id.button_share).performClick()
        // Item 0 is the only app in the dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val sent = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("org.example.messenger.Send", sent.component!!.className)
        val text = sent.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text must contain both the headline and the story's link.
        assertTrue(text, text.contains("Minutemen open season with win over Huskies") && text.contains("http://www.umassminutemen.example/news/1001"))
    }

    @Test
    fun commentsOpenWhenTheServerSetsDisqus() {
        // The preference is set before the story opens, so the page shows its comment button.
        server.setPreference("disqus_comments", "umassminutemen")
        val details = story("Minutemen open season with win over Huskies")
        val button = page(details, "Minutemen open season with win over Huskies").findViewById<View>(R.id.button_comment)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // CommentsActivity is built from the intent that the comment button queued.
        val comments = Robolectric.buildActivity(CommentsActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        idle()
        val html = shadowOf(comments.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        // The HTML must contain the quoted shortname and the story's link.
        assertTrue(html, html.contains("'umassminutemen'") && html.contains("http://www.umassminutemen.example/news/1001"))
    }
}

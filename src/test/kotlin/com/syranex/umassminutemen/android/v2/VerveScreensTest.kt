/*
 * Exercises the app's secondary screens under Robolectric. Each test starts from the navigation
 * activity that navigation() gives. Any further screen is built by hand from the Intent returned
 * by next, because a launch recorded by Robolectric does not create the activity. Views are found
 * by what they show: texts flattens every TextView below a view, and row picks the first child of
 * a settings list that contains a given text. The tests act on shared singletons (SettingsManager,
 * VerveApplication, the push library) and on alert dialogs that Robolectric tracks, so dialogs are
 * always read back through ShadowAlertDialog.
 */
package com.syranex.umassminutemen.android.v2

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.syranex.umassminutemen.android.R
import com.syranex.umassminutemen.android.common.BreakingNewsBarView
import com.syranex.umassminutemen.android.managers.SettingsManager
import com.urbanairship.push.PushManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Settings, about, weather, push routing and the breaking news bar, from where the app starts them. */
@RunWith(RobolectricTestRunner::class)
class VerveScreensTest : VerveRun() {

    /**
     * Collects depth first, in child order. A TextView gives only its own text, and so does an
     * EditText or Button, since both are TextViews. A ViewGroup gives its children's lists joined
     * together, and any other view gives nothing. A row holding a label and then a value therefore
     * yields [label, value], which is why index 1 is read below as the value.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row of a settings list whose texts include the text. */
    private fun row(container: LinearLayout, text: String): View =
        (0 until container.childCount).map { container.getChildAt(it) }.first { text in texts(it) }

    /**
     * Opens About from the settings row and turns on admin mode with four clicks on the About
     * list's last row. After resuming the navigation activity, it chooses SUMMARIES in the
     * category layout dialog and confirms it. The Football list is then expected to show a "1 of
     * 3" counter in its pager.
     */
    @Test
    fun adminModeFromAboutLetsSettingsChangeTheLayoutOfTheNextList() {
        val nav = navigation()
        openMenu(nav)
        clickMenu(nav, "Settings")
        row(nav.findViewById(R.id.settingsContainer), nav.getString(R.string.about)).performClick()
        val about = Robolectric.buildActivity(SettingsAboutActivity::class.java, next(nav)).setup().get()
        val rows = about.findViewById<LinearLayout>(R.id.settingsContainer)
        // Index 1 is the second text of the version row, the value after its label.
        assertEquals("4.3.1", texts(row(rows, about.getString(R.string.application_version)))[1])
        // The last child of the About list is taken as the powered-by row.
        val poweredBy = rows.getChildAt(rows.childCount - 1)
        repeat(4) { poweredBy.performClick() }
        assertTrue(SettingsManager.getInstance().isAdmin)
        about.finish()
        navigation.pause().resume()
        Thread.sleep(650) // the settings take one click in 600 ms
        row(nav.findViewById(R.id.settingsContainer), nav.getString(R.string.categor_layout)).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // clickOnItem takes a list position, so the enum's ordinal serves as the index. This holds
        // only while the dialog lists the CategoryLayoutMode values in declaration order.
        shadowOf(dialog).clickOnItem(SettingsManager.CategoryLayoutMode.SUMMARIES.ordinal)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        openMenu(nav)
        clickMenu(nav, "Football")
        val pager = nav.findViewById<ViewPager>(R.id.pagerNews)
        waitFor("the football summaries") { "1 of 3" in texts(pager) }
    }

    /**
     * Opens weather from the navigation bar icon and expects Amherst's forecast across 6 pager
     * pages. It then changes the city through the location search and expects the same pager to
     * reload with Springfield, IL.
     */
    @Test
    fun weatherShowsTheCityChosenByTheLocationSearch() {
        val nav = navigation()
        nav.findViewById<View>(R.id.weatherIcon).performClick()
        idle()
        assertEquals("Weather", nav.findViewById<TextView>(R.id.textLeft).text.toString())
        val pager = nav.findViewById<ViewPager>(R.id.forecastPager)
        waitFor("the weather of Amherst") { texts(pager).containsAll(listOf("38°", "MOSTLY CLOUDY")) }
        assertEquals(6, pager.adapter!!.count)

        nav.findViewById<LinearLayout>(R.id.forecastContainer).getChildAt(0).performClick()
        val change = next(nav)
        val search = Robolectric.buildActivity(SettingsWeatherLocationActivity::class.java, change).setup().get()
        // Fires the search action straight on the field, as the keyboard's search key would.
        search.findViewById<EditText>(R.id.locationQuery).apply { setText("Springfield"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // The safe calls keep the wait going while there is no dialog yet, while the latest one is
        // not an AlertDialog, or while it has no list. The wait ends once the list holds two
        // cities.
        waitFor("the cities") { (ShadowAlertDialog.getLatestAlertDialog() as? AlertDialog)?.listView?.adapter?.count == 2 }
        // Position 1 is the second city, which the final check expects to be Springfield, IL.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertTrue(search.isFinishing)
        // The search activity was built by hand rather than launched from nav, so its result is
        // handed back manually. The request is the change Intent, the code is whatever the search
        // set, and no data is passed.
        shadowOf(nav).receiveResult(change, shadowOf(search).resultCode, null)
        waitFor("the weather of Springfield, IL") { texts(pager).containsAll(listOf("29°", "CLEAR")) }
    }

    /**
     * A notification-opened broadcast carrying articleId 1032 is expected to start
     * NotificationRoutingActivity. That activity should start DetailsActivity, whose first gallery
     * page loads HTML containing the article's headline.
     */
    @Test
    fun aPushForAnArticleOpensIt() {
        val nav = navigation()
        val app = VerveApplication.getInstance()
        // setClass makes the broadcast explicit, so it reaches the receiver class the push library
        // names.
        app.sendBroadcast(Intent(PushManager.ACTION_NOTIFICATION_OPENED).setClass(app, PushManager.shared().intentReceiver)
            .putExtra("articleId", "1032"))
        idle()
        // nextStartedActivity removes the Intent it returns from Robolectric's record, so each
        // call yields the next started activity.
        val routing = shadowOf(app).nextStartedActivity
        assertEquals(NotificationRoutingActivity::class.java.name, routing.component!!.className)
        val router = Robolectric.buildActivity(NotificationRoutingActivity::class.java, routing).setup().get()
        val article = next(router, "the article")
        assertEquals(DetailsActivity::class.java.name, article.component!!.className)
        val details = Robolectric.buildActivity(DetailsActivity::class.java, article).setup().get()
        idle()
        // Child 0 of the gallery pager is taken as the article's page.
        val page = details.findViewById<ViewPager>(R.id.details_gallery_pager).getChildAt(0)
        // The WebView shadow keeps the latest loadDataWithBaseURL call, and its data is the HTML
        // that was loaded.
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("Power play lifts Minutemen past Boston"))
    }

    /**
     * The bar first shows the item. Hiding it with hideBar and broadcasting a refresh should bring
     * the unseen item back. Closing it with its x instead marks it seen, so a later refresh leaves
     * the bar hidden.
     */
    @Test
    fun theBreakingBarHidesAnItemOnceSeen() {
        val nav = navigation()
        val bar = nav.findViewById<BreakingNewsBarView>(R.id.breakingNewsBar)
        waitFor("the breaking news bar") { bar.visibility == View.VISIBLE }
        assertTrue(texts(bar).contains("Breaking: Coach signs contract extension"))
        val refresh = Intent(NavigationActivity.ACTION_REFRESH_BREAKING_NEWS_BAR)
        bar.hideBar()
        nav.sendBroadcast(refresh)
        waitFor("the unseen item again") { nav.isBreakingNewsBarDisplayed }
        bar.getChildAt(bar.childCount - 1).performClick() // its x
        assertEquals(View.GONE, bar.visibility)
        nav.sendBroadcast(refresh)
        // An absence can't be waited for, so a fixed idle of 2000 runs first and the bar is
        // checked once afterwards.
        idle(2000)
        assertTrue(!nav.isBreakingNewsBarDisplayed)
    }
}

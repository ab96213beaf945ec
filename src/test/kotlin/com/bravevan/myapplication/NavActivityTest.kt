/*
 * Launches NavActivity against the content and ad servers on a fixed 411×800 dp screen. The first
 * test waits for the served categories in the drawer and the top stories at home, then opens a
 * category. The second opens an article link through an ACTION_VIEW intent. Each test checks the
 * nav controller's destination and its arguments.
 */
package com.bravevan.myapplication

import android.content.Intent
import android.net.Uri
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.myapplication.ui.navigation.NavActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** NavActivity started by its launcher or a link, with the content and ad stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AdvanceApplication::class, qualifiers = "w411dp-h800dp")
class NavActivityTest : AppRun() {

    @Before
    fun start() = startServers()

    @After
    fun stop() = stopServers()

    private fun home(activity: NavActivity): RecyclerView = activity.findViewById(R.id.recycler_view)

    @Test
    fun `the launcher shows the served categories in the drawer and the top stories at home, and a category opens its feed`() {
        val activity = launch()
        // Categories arrive from the server, so the test waits until "Life" shows before it
        // compares the whole list.
        waitFor("the drawer's categories") { rowTexts(drawer(activity), R.id.text_view_title).contains("Life") }
        assertEquals(listOf("Top Stories", "Latest News", "News", "Sports", "Life", "Read It Later"), rowTexts(drawer(activity), R.id.text_view_title))
        assertEquals(R.id.storiesFragment, destination(activity)?.id)
        waitFor("the top stories") { rowTexts(home(activity), R.id.text_view_headline).size >= 2 }
        assertEquals(listOf("Football team wins bowl game in overtime", "Library extends finals week hours to midnight"),
            rowTexts(home(activity), R.id.text_view_headline).take(2))

        // Child 3 is the fourth laid-out row, "Sports" in the list above. The click must navigate
        // to the feed with "sports" as its categoryId.
        drawer(activity).getChildAt(3).performClick()
        // Lets the navigation that the click posted run before the destination is read.
        idle()
        assertEquals(R.id.feedsFragment, destination(activity)?.id)
        assertEquals("sports", activity.findNavController(R.id.nav_host_fragment).currentBackStackEntry?.arguments?.getString("categoryId"))
    }

    @Test
    fun `a link to an article on the site opens that article`() {
        val link = Uri.parse("https://www.publisher.example/news/2026/12/snowstorm-expected-to-close-roads-across-the-valley.html")
        val activity = launch(Intent(Intent.ACTION_VIEW, link))
        waitFor("the article") { destination(activity)?.id == R.id.storyDetailsFragment }
        val args = activity.findNavController(R.id.nav_host_fragment).currentBackStackEntry?.arguments
        // The article URL must resolve to the served story id "s2", passed as the "ids" array.
        assertArrayEquals(arrayOf("s2"), args?.getStringArray("ids"))
    }
}

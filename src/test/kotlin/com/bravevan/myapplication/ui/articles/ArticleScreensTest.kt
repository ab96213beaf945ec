/*
 * Robolectric tests that drive the launched NavActivity through its article screens: a category
 * feed from the drawer, search, a story and its gallery, and a native ad. Each test starts the
 * servers and launches the activity in start(), then stops the servers and clears the
 * remote-configuration property in stop(). screen() finds the fragment the navigation host
 * currently shows. The helpers poll with waitFor until that fragment's list holds items, then read
 * the list's adapter items or its laid-out rows. Row clicks that leave the activity are checked
 * through the intent Robolectric recorded, which then starts the target activity.
 */
package com.bravevan.myapplication.ui.articles

import android.net.ConnectivityManager
import android.view.View
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.data.restructure.ui.stories.StoryItemType.AD
import com.bravevan.data.restructure.ui.stories.StoryItemType.NATIVO
import com.bravevan.myapplication.AdvanceApplication
import com.bravevan.myapplication.AppRun
import com.bravevan.myapplication.R
import com.bravevan.myapplication.ui.articles.details.gallery.GalleryActivity
import com.bravevan.myapplication.ui.articles.feeds.FeedsFragment
import com.bravevan.myapplication.ui.articles.feeds.adapter.nativo.SponsoredContentActivity
import com.bravevan.myapplication.ui.articles.feeds.search.SearchFragment
import com.bravevan.myapplication.ui.articles.topstories.TopStoriesFragment
import com.bravevan.myapplication.ui.navigation.NavActivity
import com.sydalor.core.ConnectivityStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The article screens as the reader reaches them from NavActivity, with the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AdvanceApplication::class, qualifiers = "w411dp-h800dp")
class ArticleScreensTest : AppRun() {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so the configuration
     * file written into it does not outlive the test.
     */
    @get:Rule
    val files = TemporaryFolder()
    /**
     * Set in start() before any test body runs, because every helper reads views and fragments
     * through it.
     */
    private lateinit var activity: NavActivity

    @Before
    fun start() {
        // The servers start before the launch, so the first requests from the activity reach them.
        startServers()
        activity = launch()
    }

    @After
    fun stop() {
        stopServers()
        // The property is cleared so that a later test does not read a configuration file from
        // this test's deleted folder.
        System.clearProperty("remote.config.file")
    }

    /**
     * This is the fragment the navigation host has made primary, which is the current destination;
     * the !! throws if no fragment has been shown yet.
     */
    private fun screen(): Fragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * The items come from the adapter's current list rather than from the views, so they include
     * rows that are not laid out; the cast assumes each list uses a ListAdapter of StoryItem.
     */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.stories(): List<StoryItem> = (adapter as ListAdapter<StoryItem, *>).currentList

    /** The row at position, laid out. */
    private fun RecyclerView.row(position: Int): View {
        // The view holder exists only after the row is scrolled in and laid out, so the code
        // scrolls first and then waits before it reads the holder.
        scrollToPosition(position)
        waitFor("row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The device's network comes up (Robolectric calls no network callback by itself). */
    private fun networkUp() = ConnectivityStatus.networkCallback.onAvailable(activity.getSystemService(ConnectivityManager::class.java).activeNetwork!!)

    /** A tap on the drawer's row with this title: the feed of that category. */
    private fun openFeed(title: String): RecyclerView {
        // The drawer can list its categories after launch, so the code waits until the title shows
        // among the row texts.
        waitFor("the drawer") { rowTexts(drawer(activity), R.id.text_view_title).contains(title) }
        // The row is found by the index of its title in rowTexts, which assumes that rowTexts
        // lists the rows in the drawer's child order.
        drawer(activity).getChildAt(rowTexts(drawer(activity), R.id.text_view_title).indexOf(title)).performClick()
        // The safe calls keep the condition false while the navigation is still on the previous
        // screen or the feed has no view, so the wait continues until the feed shows stories.
        waitFor("the feed") { (screen() as? FeedsFragment)?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.stories()?.isNotEmpty() == true }
        return screen().requireView().findViewById(R.id.recycler_view)
    }

    @Test
    fun aCategoryFeedShowsItsStoriesNewestFirstWithAnAdSlotAfterEveryFour() {
        val feed = openFeed("Sports")
        // Ad slots carry no id: here the two at positions 4 and 6 map to null, between the stories
        // in the order the feed shows them.
        assertEquals(listOf("s6", "s5", "s8", "s7", null, "s9", null), feed.stories().map { it.id })
        // The id-less slots, in order, are the native slot first and then the plain ad.
        assertEquals(listOf(NATIVO, AD), feed.stories().filter { it.id == null }.map { it.type })
        // Position 1 holds s5, so this checks the bound headline of the second story.
        assertEquals("Minutemen sign three recruits for next season", feed.row(1).findViewById<TextView>(R.id.text_view_headline).text.toString())
    }

    @Test
    fun theDrawersLatestNewsShowsTheNewestStoriesOfTheAffiliate() {
        val feed = openFeed("Latest News")
        // mapNotNull drops the id-less ad slots, so only the twelve story ids remain, in feed
        // order.
        assertEquals(listOf("s6", "s5", "s1", "s2", "s10", "s8", "s3", "s4", "s7", "s9", "s11", "s12"), feed.stories().mapNotNull { it.id })
    }

    @Test
    fun anAdSlotThatGetsNoAdLeavesTheFeed() {
        // The ad server has no placement for the news section.
        networkUp()
        val feed = openFeed("Latest News")
        feed.scrollToPosition(4) // binds the ad slot
        // In this feed the slot at position 4 starts as NATIVO and has no ad to show, so the wait
        // ends when another item takes its index.
        waitFor("the unfilled slot to leave") { feed.stories()[4].type != NATIVO }
        // Without the slot, the stories move up one place: s10, the fifth story (s6, s5, s1, s2,
        // s10), now sits at index 4.
        assertEquals("s10", feed.stories()[4].id)
    }

    @Test
    fun searchShowsTheHitsOfATermAndTheErrorViewWhenNothingMatches() {
        activity.findViewById<View>(R.id.image_view_search).performClick()
        // The check on the view makes the test wait until the search fragment's view exists as
        // well as the fragment, since the next lines read views from it.
        waitFor("the search screen") { screen() is SearchFragment && screen().view != null }
        val searchView = screen().requireView().findViewById<SearchView>(R.id.searchView)
        val errorView = screen().requireView().findViewById<TextView>(R.id.error_view)
        val results = screen().requireView().findViewById<RecyclerView>(R.id.recycler_view_search_results)

        // The second argument submits the query as well as setting its text.
        searchView.setQuery("bowl game", true)
        waitFor("the hits") { results.stories().isNotEmpty() }
        assertEquals(listOf("s6"), results.stories().map { it.id })
        assertEquals(View.GONE, errorView.visibility)

        searchView.setQuery("volleyball", true)
        // Both conditions are needed: the list empties and the error view becomes shown.
        waitFor("no hit") { results.stories().isEmpty() && errorView.isShown }
        assertEquals(activity.getString(R.string.search_no_hit), errorView.text.toString())
    }

    /** Search for term, then a tap on its one hit: the story alone in the pager. */
    private fun openStoryFound(term: String) {
        activity.findViewById<View>(R.id.image_view_search).performClick()
        waitFor("the search screen") { screen() is SearchFragment && screen().view != null }
        screen().requireView().findViewById<SearchView>(R.id.searchView).setQuery(term, true)
        val results = screen().requireView().findViewById<RecyclerView>(R.id.recycler_view_search_results)
        waitFor("the hit") { results.stories().size == 1 }
        results.row(0).performClick()
        // destination(activity) is given the activity, and the wait holds until its id is the
        // story details destination.
        waitFor("the story") { destination(activity)?.id == R.id.storyDetailsFragment }
    }

    @Test
    fun aPremiumStoryOpensTheSubscribeSheetForAReaderNotSubscribedAndAFreeStoryDoesNot() {
        // The Piano paywall is off, so the app's own gate asks for a subscription.
        files.root.resolve("remote_config.json").writeText("""{"disable_piano_paywall": true}""")
        System.setProperty("remote.config.file", files.root.resolve("remote_config.json").path)
        // The code waits until the drawer has rows before it searches, after the configuration
        // property is set.
        waitFor("the configuration") { drawer(activity).childCount > 0 }

        openStoryFound("recreation center")
        // The extra idling gives any redirect time to happen, so the assertion that follows shows
        // that the free story stayed on its details screen.
        repeat(20) { idle() }
        assertEquals(R.id.storyDetailsFragment, destination(activity)?.id)

        // Two back presses come before the second search, one for each screen that openStoryFound
        // put on top.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        openStoryFound("bowl game")
        // This story is the "bowl game" hit, s6 in the search test, and it moves the navigation to
        // the subscribe destination.
        waitFor("the subscribe sheet") { destination(activity)?.id == R.id.fragment_subscribe }
    }

    @Test
    fun aGalleryInAStoryOpensWithTheCounterOfEachPicture() {
        // A childCount of zero, or no TopStoriesFragment yet, keeps the wait going.
        waitFor("the top stories") { (screen() as? TopStoriesFragment)?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0 > 0 }
        screen().requireView().findViewById<RecyclerView>(R.id.recycler_view).row(0).findViewById<View>(R.id.main_layout).performClick()
        // The lambda looks the list up again on each call, because the story's child fragment and
        // its view can appear after the click.
        val story = { screen().childFragmentManager.fragments.single().requireView().findViewById<RecyclerView>(R.id.recycler_view) }
        // runCatching keeps the wait going while single() or requireView() throws because the
        // child fragment or its view is not there yet.
        waitFor("the story") { runCatching { story().stories().isNotEmpty() }.getOrDefault(false) }
        // The gallery is the item with id s6-2; its index is looked up in the adapter list and
        // row() scrolls it into view.
        story().row(story().stories().indexOfFirst { it.id == "s6-2" }).performClick()

        // Robolectric records started activities without running them, so the test builds the
        // gallery from the recorded intent.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, intent.component!!.className)
        val pictures = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.recycler_view)
        // The counter gives each picture's position out of the total: the two pictures read "1 of
        // 2" and "2 of 2".
        assertEquals(listOf("1 of 2", "2 of 2"), (0..1).map { pictures.row(it).findViewById<TextView>(R.id.text_view_counter).text.toString() })
    }

    @Test
    fun aNativeAdInAFeedOpensTheSponsoredContentPageOnItsClick() {
        networkUp()
        val feed = openFeed("Sports")
        feed.row(5) // the ad slot above stays empty (placeholder mode) until its ad is placed
        waitFor("the native ad") { visibleTexts(feed.row(4)).contains("Ten trails to walk this autumn") }
        feed.row(4).findViewById<View>(R.id.article_image).performClick()

        // (The notification permission request of the launch comes first.)
        val intent = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.component != null }
        // generateSequence stops at the first null, so first() throws if no started intent names a
        // component.
        assertEquals(SponsoredContentActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(SponsoredContentActivity::class.java, intent).setup().get()
        assertEquals("Ten trails to walk this autumn", page.findViewById<TextView>(R.id.title_label).text.toString())
    }
}

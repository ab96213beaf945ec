package com.bravevan.myapplication.ui.articles

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.data.restructure.ui.stories.StoryItemType.AD
import com.bravevan.data.restructure.ui.stories.StoryItemType.NATIVO
import com.bravevan.data.restructure.ui.stories.StoryItemType.SECONDARY
import com.bravevan.myapplication.R
import com.bravevan.myapplication.di.appModule
import com.bravevan.myapplication.di.campaignModule
import com.bravevan.myapplication.di.dataModule
import com.bravevan.myapplication.di.surveyModule
import com.bravevan.myapplication.di.userModule
import com.bravevan.myapplication.ui.articles.details.gallery.GalleryActivity
import com.bravevan.myapplication.ui.articles.feeds.adapter.nativo.SponsoredContentActivity
import com.bravevan.myapplication.ui.navigation.NavActivity
import com.bravevan.networkcore.di.HostSetting
import java.time.Duration
import net.sydalor.server.AdServer
import com.revenuecat.purchases.Purchases
import com.sydalor.core.ConnectivityStatus
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.content.ContentServer

/**
 * The article screens as the app reaches them from NavActivity, with the content and ad server
 * stand-ins as the far side.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleScreensTest {
    private val context = RuntimeEnvironment.getApplication().apply {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }
    private lateinit var content: ContentServer
    private lateinit var ads: AdServer
    private lateinit var activity: NavActivity

    @Before
    fun start() {
        // What AdvanceApplication does at start (it can start only once in a process).
        val koin = startKoin {
            androidContext(context)
            modules(dataModule, campaignModule, userModule, appModule, surveyModule)
        }.koin
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(context).downloader(OkHttp3Downloader(koin.get<OkHttpClient>())).build()) }
        Purchases.configure(context, "test")
        content = ContentServer().start().pointHosts()
        ads = AdServer().start().also { server -> AdServer.HOSTS.forEach { HostSetting.point(it, server.baseUrl) } }
        activity = Robolectric.buildActivity(NavActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        stopKoin()
        content.stop()
        ads.stop()
    }

    /** Lets the main looper run until condition holds. */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!runCatching(condition).getOrDefault(false)) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun screen(): Fragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    private fun list(id: Int): RecyclerView = screen().requireView().findViewById(id)

    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.stories() = (adapter as ListAdapter<StoryItem, *>).currentList

    /** The texts shown in the row at position, once it is laid out. */
    private fun RecyclerView.texts(position: Int): List<String> {
        scrollToPosition(position)
        await("row $position") { findViewHolderForAdapterPosition(position) != null }
        return texts(findViewHolderForAdapterPosition(position)!!.itemView)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.visibility == View.VISIBLE }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Opens the drawer category named title, as a tap on its row does. */
    private fun openCategory(title: String) {
        val drawer = activity.findViewById<RecyclerView>(R.id.recycler_view_nav)
        await("the drawer") { drawer.adapter!!.itemCount > 2 }
        val row = (0 until drawer.adapter!!.itemCount).first { drawer.texts(it).contains(title) }
        drawer.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    @Test
    fun homeShowsTheTopStoriesInTheirOrderWithAnAdSlotAfterFour() {
        val home = list(R.id.recycler_view)
        await("the top stories") { home.stories().isNotEmpty() }
        assertEquals(listOf("s6", "s4", "s1", "s6", null, "s10"), home.stories().map { it.id })
        assertEquals(listOf(SECONDARY, SECONDARY, SECONDARY, SECONDARY, NATIVO, SECONDARY), home.stories().map { it.type })
        assertTrue(home.texts(0).contains("Football team wins bowl game in overtime"))
        assertTrue(home.texts(1).contains("Library extends finals week hours to midnight"))
    }

    @Test
    fun aDrawerCategoryShowsItsStoriesNewestFirstWithAdSlots() {
        openCategory("Sports")
        await("the sports feed") { screen().javaClass.simpleName == "FeedsFragment" && list(R.id.recycler_view).stories().isNotEmpty() }
        val feed = list(R.id.recycler_view)
        assertEquals(listOf("s6", "s5", "s8", "s7", null, "s9", null), feed.stories().map { it.id })
        assertEquals(listOf(NATIVO, AD), feed.stories().filter { it.id == null }.map { it.type })
        assertTrue(feed.texts(1).contains("Minutemen sign three recruits for next season"))
    }

    @Test
    fun searchShowsTheHitsOfATermAndTheErrorViewForNoHit() {
        activity.findViewById<View>(R.id.image_view_search).performClick()
        await("the search screen") { screen().javaClass.simpleName == "SearchFragment" }
        val searchView = screen().requireView().findViewById<SearchView>(R.id.searchView)
        val errorView = screen().requireView().findViewById<TextView>(R.id.error_view)
        val results = list(R.id.recycler_view_search_results)

        searchView.setQuery("bowl game", true)
        await("the hits") { results.stories().isNotEmpty() }
        assertEquals(listOf("s6"), results.stories().map { it.id })
        assertEquals(View.GONE, errorView.visibility)

        searchView.setQuery("volleyball", true)
        await("no hit") { results.stories().isEmpty() && errorView.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.search_no_hit), errorView.text.toString())
    }

    @Test
    fun aGalleryInAStoryOpensWithItsCounter() {
        val home = list(R.id.recycler_view)
        await("the top stories") { home.stories().isNotEmpty() }
        home.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.main_layout).performClick()
        await("the story") { screen().javaClass.simpleName == "StoriesDetailsFragment" }
        val story = { screen().childFragmentManager.fragments.single().requireView().findViewById<RecyclerView>(R.id.recycler_view) }
        await("the story's rows") { story().adapter!!.itemCount > 0 }
        val gallery = story().stories().indexOfFirst { it.id == "s6-2" }
        story().texts(gallery)
        story().findViewHolderForAdapterPosition(gallery)!!.itemView.performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, intent.component!!.className)
        val pictures = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
            .findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, pictures.adapter!!.itemCount)
        assertTrue(pictures.texts(0).contains("1 of 2"))
        assertTrue(pictures.texts(1).contains("2 of 2"))
    }

    @Test
    fun aNativeAdInAFeedOpensTheSponsoredContentPageOnItsClick() {
        // The device's network comes up (Robolectric calls no network callback by itself).
        ConnectivityStatus.networkCallback.onAvailable(activity.getSystemService(ConnectivityManager::class.java).activeNetwork!!)
        openCategory("Sports")
        await("the sports feed") { screen().javaClass.simpleName == "FeedsFragment" && list(R.id.recycler_view).stories().isNotEmpty() }
        val feed = list(R.id.recycler_view)
        feed.scrollToPosition(5) // the ad slot above stays empty (placeholder mode) until its ad is placed
        await("the native ad") { texts(feed.findViewHolderForAdapterPosition(4)!!.itemView).contains("Ten trails to walk this autumn") }
        feed.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.article_image).performClick()

        // (The notification permission request started at launch comes first.)
        var intent: Intent? = null
        await("the landing page") {
            intent = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component != null }
            intent != null
        }
        assertEquals(SponsoredContentActivity::class.java.name, intent!!.component!!.className)
        val page = Robolectric.buildActivity(SponsoredContentActivity::class.java, intent).setup().get()
        assertEquals("Ten trails to walk this autumn", page.findViewById<TextView>(R.id.title_label).text.toString())
    }
}

/*
 * Builds each repository from dataModule in a Koin application of its own, with Prefs and
 * AffiliateInfo added, against a started ContentServer, and checks what each one emits.
 * Repositories that report through an event flow are driven by the events helper. It begins
 * collecting before the action and stops at the first event the test counts as final.
 * Flow-returning calls are simply gathered with toList. The server is stopped after each test, and
 * one test stops it early to reach the cached categories.
 */
package com.bravevan.networkcore.repository

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.data.restructure.ui.stories.StoryItemType
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.myapplication.di.dataModule
import com.bravevan.network.network.Resource
import com.bravevan.network.network.events.NetworkEvent
import com.bravevan.networkcore.di.HostSetting
import com.bravevan.networkcore.repository.NewsNetworkEvent.CategoriesLoaded
import com.bravevan.networkcore.repository.NewsNetworkEvent.ExceptionOccur
import com.bravevan.networkcore.repository.NewsNetworkEvent.ReadItLaterChecked
import com.bravevan.networkcore.repository.NewsNetworkEvent.ReadItLaterLoaded
import com.bravevan.networkcore.repository.NewsNetworkEvent.StoriesLoaded
import com.bravevan.networkcore.repository.NewsNetworkEvent.StoryLoaded
import com.bravevan.networkcore.repository.stories.StoryDetailsRepository
import com.bravevan.networkcore.repository.stories.TopStoriesRepository
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.content.ContentServer

/**
 * The repositories as dataModule makes them, against the content server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * koinApplication builds a standalone application that is not registered as the global
     * context. JUnit makes a new instance per test, so every test gets fresh singletons such as
     * Prefs.
     */
    private val koin = koinApplication {
        androidContext(context)
        // AffiliateInfo resolves its constructor argument from this same application.
        modules(dataModule, module { single { Prefs(context) }; single { AffiliateInfo(get()) } })
    }.koin
    private val server = ContentServer().start().pointHosts()

    @After
    fun stop() = server.stop()

    /** The events event sends while action runs, up to the first that last accepts. */
    private fun events(event: Flow<NetworkEvent>, last: (NetworkEvent) -> Boolean, action: () -> Unit) = runBlocking {
        // If no event is accepted within ten seconds, withTimeout throws and the test fails
        // instead of hanging.
        withTimeout(10_000) {
            // UNDISPATCHED runs the collector at once, up to its first suspension, so it is
            // already subscribed when action runs. Without it the coroutine would start after
            // action and could miss events that the flow does not replay. transformWhile emits the
            // accepted event too before it stops.
            val events = async(start = CoroutineStart.UNDISPATCHED) { event.transformWhile { emit(it); !last(it) }.toList() }
            action()
            events.await()
        }
    }

    @Test
    fun topStoriesComeSortedForTheSportAffiliate() {
        val repository = koin.get<TopStoriesRepository>()
        // The last collected event is always the one the predicate accepted, so the cast matches.
        val loaded = events(repository.event, { it is StoriesLoaded }) { repository.fetchTopStories() }.last() as StoriesLoaded
        // The lead stories of the cards, the auto card dropped, all as secondary cards.
        assertEquals(listOf("s6", "s4", "s1", "s6", "s10"), loaded.list.map { it.id })
        // Every item, whichever card it came from, is of type SECONDARY.
        assertEquals(setOf(StoryItemType.SECONDARY), loaded.list.map { it.type }.toSet())
        assertEquals("Football team wins bowl game in overtime", loaded.list.first().headline)
    }

    @Test
    fun aStoryComesWithItsBodyAdSlotAndTaboolaRows() = runBlocking {
        // getStoryBy returns a flow that completes, so toList gathers every event: the story
        // between two loading events.
        val events = koin.get<StoryDetailsRepository>().getStoryBy("s1").toList()
        val story = (events[1] as StoryLoaded).item
        // Subtracting an element removes its first occurrence, leaving Loading(true) then
        // Loading(false) in order.
        assertEquals(listOf(NewsNetworkEvent.Loading(true), NewsNetworkEvent.Loading(false)), events - events[1])
        assertEquals(
            "TEXT IMAGE TEXT HEADER AD LIST TABOOLA",
            story.elements!!.joinToString(" ") { it.type!!.name }
        )
        // Index 5 is the LIST element, which carries three children.
        assertEquals(3, story.elements!![5].elements!!.size)
        // Index 1 is the IMAGE element.
        assertEquals("https://api.content.example/images/news.png", story.elements!![1].imageUrl)
    }

    @Test
    fun toggleSavesAStoryThenRemovesIt() {
        // Prefs is a singleton here, so setting uid and token gives the repository a signed-in
        // user.
        koin.get<Prefs>().apply { uid = "user-1"; auth0IdToken = "token" }
        val repository = koin.get<ReadLaterRepository>()
        val saved = events(repository.event, { it is ReadItLaterChecked }) { repository.toggleArticle("s1") }
        // Saving may send more than one ReadItLaterLoaded, so the last list is checked.
        assertEquals(listOf("s1", "s6", "s10"), saved.filterIsInstance<ReadItLaterLoaded>().last().list.map { it.id })
        assertEquals(ReadItLaterChecked(isCompleted = true, removed = false), saved.last())

        // Toggling the same id a second time removes it.
        val removed = events(repository.event, { it is ReadItLaterChecked }) { repository.toggleArticle("s1") }
        // single also asserts that removal sends exactly one ReadItLaterLoaded.
        assertEquals(listOf("s6", "s10"), removed.filterIsInstance<ReadItLaterLoaded>().single().list.map { it.id })
        assertEquals(ReadItLaterChecked(isCompleted = true, removed = true), removed.last())
    }

    @Test
    fun theDrawerCategoriesComeFromTheCacheWhenTheServerIsDown() {
        val repository = koin.get<CategoriesRepository>()
        // The first call reaches the running server.
        val loaded = events(repository.event, { it is CategoriesLoaded }) { repository.getCategories() }.last() as CategoriesLoaded
        assertEquals(listOf("News", "Sports", "Life"), loaded.list.map { it.title })
        assertEquals(listOf("football" to "/sports/", "basketball" to "/sports/"), loaded.list[1].children.map { it.id to it.parentId })

        // With the server stopped, the second call fails on the network.
        server.stop()
        val offline = events(repository.event, { it is CategoriesLoaded }) { repository.getCategories() }
        assertTrue(offline.any { it is ExceptionOccur })
        // The failure still ends with a CategoriesLoaded equal to the online one, so it came from
        // the cache.
        assertEquals(loaded, offline.last())
    }

    @Test
    fun theArticleIdOfADeepLinkIsFoundByItsPath() = runBlocking {
        val repository = koin.get<NotificationRepository>()
        // id starts as a non-null value so that each assertion proves the callback ran.
        var id: String? = "none"
        repository.fetchArticleNotificationId("https://www.publisher.example/news/2026/12/town-council-approves-new-bike-lanes-downtown.html") { id = it }
        assertEquals("s3", id)
        // The callback must run with null for a path that matches no story. assertNull fails if id
        // is left at "s3".
        repository.fetchArticleNotificationId("https://www.publisher.example/news/2026/12/no-such-story.html") { id = it }
        assertNull(id)
    }

    @Test
    fun deletingTheAccountNeedsASignedInUser() = runBlocking {
        val repository = koin.get<CaleRepository>()
        // Index 1 is the result that follows the first flow element; without a signed-in user it
        // is an Error.
        assertTrue(repository.deleteAccount().toList()[1] is Resource.Error)
        koin.get<Prefs>().apply { uid = "user-1"; auth0IdToken = "token" }
        assertTrue(repository.deleteAccount().toList()[1] is Resource.Success)
    }

    @Test
    fun theConfigurationIsCachedWithItsOfferAndPromo() = runBlocking {
        val repository = koin.get<ConfigurationRepository>()
        // startApp is driven until FirebaseUpdated, and ConfigUpdated must come before it.
        val events = events(repository.event, { it == NewsNetworkEvent.FirebaseUpdated }) { repository.startApp() }
        assertTrue(NewsNetworkEvent.ConfigUpdated in events)
        assertTrue(repository.enableSubscription())
        assertEquals("Get unlimited access", repository.getSingeOffer()!!.headerText)
        assertEquals("Not now", repository.getSingePromo().button1Text)
    }

    @Test
    fun aFailingServerGivesExceptionOccurAndConfigError() {
        // This server answers its single queued request with status 500.
        val failing = MockWebServer().apply { enqueue(MockResponse().setResponseCode(500)); start() }
        // HostSetting.point sends requests for this host to the failing server instead.
        HostSetting.point("feeds.example", failing.url("/").toString())
        val repository = koin.get<ConfigurationRepository>()
        val events = events(repository.event, { it == NewsNetworkEvent.FirebaseUpdated }) { repository.startApp() }
        assertTrue(events.any { it is ExceptionOccur })
        assertTrue(NewsNetworkEvent.ConfigError in events)
        // After a failed fetch, subscriptions are reported disabled.
        assertEquals(false, repository.enableSubscription())
        failing.shutdown()
    }
}

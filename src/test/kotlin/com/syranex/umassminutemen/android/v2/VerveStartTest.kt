package com.syranex.umassminutemen.android.v2

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.bravevan.networkcore.di.HostSetting
import androidx.viewpager.widget.ViewPager
import com.garrotor.capi.ContentItem
import com.garrotor.capi.DisplayBlock
import com.garrotor.capi.VerveImpl
import com.garrotor.capistub.ContentApiServer
import com.syranex.umassminutemen.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.ServerSocket
import java.time.Duration

/** The old version's start, from SplashActivity under the app's Application, against the content API stand-in. */
@RunWith(RobolectricTestRunner::class)
class VerveStartTest {
    private lateinit var server: ContentApiServer

    @Before
    fun startServer() {
        server = ContentApiServer.start()
        HostSetting.point(VerveImpl.HOST, server.baseUrl)
        HostSetting.point("media.garrotor.example", server.baseUrl)
    }

    @After
    fun stopServer() = server.stop()

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Runs the splash screen until it starts the next screen, and returns that intent. */
    private fun splash(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        waitFor("the splash screen to start the next screen") { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    private fun navigation(): NavigationActivity {
        val next = splash()
        assertEquals(NavigationActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(NavigationActivity::class.java, next).setup().get()
    }

    /** The list of the menu page shown. */
    private fun menuList(nav: NavigationActivity): ListView {
        val pager = nav.menuFragment.view as ViewPager
        return pager.findViewWithTag<View>(pager.currentItem).findViewById(R.id.side_menu_list)
    }

    private fun menuNames(nav: NavigationActivity) = menuList(nav).let { list ->
        (0 until list.adapter.count).map { (list.adapter.getItem(it) as DisplayBlock).name }
    }

    private fun clickMenu(nav: NavigationActivity, name: String) {
        val list = menuList(nav)
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as DisplayBlock).name == name }
        list.performItemClick(null, position, position.toLong())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Titles of the stories in the news list, rows laid out. */
    private fun newsTitles(nav: NavigationActivity): List<String> {
        val list = nav.findViewById<ListView>(R.id.pull_to_refresh_listNews)
        if (list.childCount < 2) return emptyList()
        return (0 until list.adapter.count).mapNotNull { (list.adapter.getItem(it) as? ContentItem)?.title }
    }

    private fun openMenu(nav: NavigationActivity) {
        nav.findViewById<View>(R.id.button_menu).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(nav.slideMenuHelper.isMenuShown)
    }

    @Test
    fun startRegistersAndShowsTheServedHierarchyInTheMenu() {
        val nav = navigation()
        openMenu(nav)
        assertEquals(
            listOf("Top Stories", "Football", "Basketball", "More Sports", "Photos", "Video",
                "Saved Stories", "Saved Photos", "Saved Videos", "Settings"),
            menuNames(nav)
        )
        assertEquals("Top Stories", nav.findViewById<TextView>(R.id.textLeft).text.toString())
    }

    @Test
    fun menuDrillsIntoAGroupAndABlockListsItsItems() {
        val nav = navigation()
        waitFor("the top stories") { newsTitles(nav).size == 4 }
        assertEquals("Minutemen open season with win over Huskies", newsTitles(nav)[0])

        openMenu(nav)
        clickMenu(nav, "More Sports")
        assertEquals(listOf("Hockey", "Soccer"), menuNames(nav))
        clickMenu(nav, "Hockey")
        assertTrue(!nav.slideMenuHelper.isMenuShown)
        assertEquals("Hockey", nav.findViewById<TextView>(R.id.textLeft).text.toString())
        waitFor("the hockey stories") { newsTitles(nav).size == 2 }
        assertEquals(listOf("Goalie posts second shutout of the season", "Power play lifts Minutemen past Boston"), newsTitles(nav))
    }

    @Test
    fun anUnreachableServerAtRegistrationOffersRetry() {
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        HostSetting.point(VerveImpl.HOST, "http://127.0.0.1:$closedPort")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor("the registration error") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(splash.getString(R.string.error_server_unreachable), shadowOf(dialog).message.toString())
        val retry = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(splash.getString(R.string.retry), retry.text.toString())

        HostSetting.point(VerveImpl.HOST, server.baseUrl)
        retry.performClick()
        var next: Intent? = null
        waitFor("the navigation screen after retry") { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(NavigationActivity::class.java.name, next!!.component!!.className)
        assertTrue(VerveApplication.getInstance().isVerveApiRegistered)
    }
}

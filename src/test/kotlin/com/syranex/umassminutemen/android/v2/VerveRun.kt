package com.syranex.umassminutemen.android.v2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.viewpager.widget.ViewPager
import com.accuweather.stub.WeatherServer
import com.bravevan.networkcore.di.HostSetting
import com.garrotor.capi.ContentItem
import com.garrotor.capi.DisplayBlock
import com.garrotor.capi.VerveImpl
import com.garrotor.capistub.ContentApiServer
import com.quadevia.paywall.TaMeteredPaywall
import com.quadevia.paywallstub.PaywallServer
import com.syranex.umassminutemen.android.R
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Runs the old version from its splash screen against the content API, weather and metered-paywall stand-ins. */
abstract class VerveRun {
    protected lateinit var server: ContentApiServer
    protected lateinit var weather: WeatherServer
    protected lateinit var paywall: PaywallServer

    @Before
    fun startServers() {
        server = ContentApiServer.start()
        weather = WeatherServer.start()
        paywall = PaywallServer.start()
        HostSetting.point(VerveImpl.HOST, server.baseUrl)
        HostSetting.point("media.garrotor.example", server.baseUrl)
        HostSetting.point(AccuWeatherLoader.HOST, weather.baseUrl)
        HostSetting.point(paywall.appId + ".pw.newsmemory.com", paywall.baseUrl)
    }

    @After
    fun stopServers() {
        server.stop()
        weather.stop()
        paywall.stop()
        // The metered paywall is a process-wide singleton, made on the preferences of the app that
        // first opened a story; every test has an app of its own.
        TaMeteredPaywall::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    protected fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    protected fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle(100)
            Thread.sleep(20)
        }
    }

    /** Waits until the activity starts another one, and returns its intent. */
    protected fun next(from: Activity, what: String = "the next screen"): Intent {
        var next: Intent? = null
        waitFor(what) { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** Runs the splash screen until it starts the next screen, and returns that intent. */
    protected fun splash(): Intent = next(Robolectric.buildActivity(SplashActivity::class.java).setup().get())

    protected lateinit var navigation: ActivityController<NavigationActivity>

    protected fun navigation(): NavigationActivity {
        val next = splash()
        assertEquals(NavigationActivity::class.java.name, next.component!!.className)
        navigation = Robolectric.buildActivity(NavigationActivity::class.java, next).setup()
        return navigation.get()
    }

    /** The list of the menu page shown. */
    protected fun menuList(nav: NavigationActivity): ListView {
        val pager = nav.menuFragment.view as ViewPager
        return pager.findViewWithTag<View>(pager.currentItem).findViewById(R.id.side_menu_list)
    }

    protected fun menuNames(nav: NavigationActivity) = menuList(nav).let { list ->
        (0 until list.adapter.count).map { (list.adapter.getItem(it) as DisplayBlock).name }
    }

    protected fun clickMenu(nav: NavigationActivity, name: String) {
        val list = menuList(nav)
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as DisplayBlock).name == name }
        list.performItemClick(null, position, position.toLong())
        idle()
    }

    protected fun openMenu(nav: NavigationActivity) {
        nav.findViewById<View>(R.id.toptitle).findViewById<View>(R.id.button_menu).performClick()
        idle()
        assertTrue(nav.slideMenuHelper.isMenuShown)
    }

    /** Titles of the stories in the news list, rows laid out. */
    protected fun newsTitles(nav: NavigationActivity): List<String> {
        val list = nav.findViewById<ListView>(R.id.pull_to_refresh_listNews)
        if (list.childCount < 2) return emptyList()
        return (0 until list.adapter.count).mapNotNull { (list.adapter.getItem(it) as? ContentItem)?.title }
    }

    /** Taps the story of the news list shown, and returns the intent that it starts. */
    protected fun openStory(nav: NavigationActivity, title: String): Intent {
        waitFor("the story $title") { title in newsTitles(nav) }
        val list = nav.findViewById<ListView>(R.id.pull_to_refresh_listNews)
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? ContentItem)?.title == title }
        list.getChildAt(position - list.firstVisiblePosition).performClick()
        return next(nav, "the story screen")
    }
}

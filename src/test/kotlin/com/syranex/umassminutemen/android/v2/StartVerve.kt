package com.syranex.umassminutemen.android.v2

import android.view.View
import com.bravevan.myapplication.StartApp
import com.syranex.umassminutemen.android.R
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The old version's start command (not a test; it asserts nothing): runs SplashActivity under the
 * app's Application, with the content API, weather and metered-paywall stand-ins, lets the main
 * looper run until NavigationActivity shows the served menu and list, prints the texts of the
 * visible views and saves the window as target/start-verve-list.png and, side menu open,
 * target/start-verve-menu.png.
 * Run: mvn -o -B test -Dtest=StartVerve -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartVerve : VerveRun() {

    @Test
    fun start() {
        val nav = navigation()
        runCatching { waitFor("the list") { newsTitles(nav).isNotEmpty() } }
        idle(3000)
        StartApp.show("verve-list", nav.window.decorView)
        nav.findViewById<View>(R.id.toptitle).findViewById<View>(R.id.button_menu).performClick()
        idle(1000)
        StartApp.show("verve-menu", nav.window.decorView)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            JUnitCore.runClasses(StartVerve::class.java)
        }
    }
}

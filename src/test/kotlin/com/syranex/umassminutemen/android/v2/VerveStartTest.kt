/*
 * Checks the app's first start against the content API server. The side menu should list the
 * served sections in order, a group should open a submenu, and a leaf should load its stories. A
 * registration that cannot connect should offer a retry dialog. HostSetting.point redirects the
 * VerveImpl host, so the retry test aims it at a closed port and then back at server.baseUrl
 * before retrying.
 */
package com.syranex.umassminutemen.android.v2

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import com.bravevan.networkcore.di.HostSetting
import com.garrotor.capi.VerveImpl
import com.syranex.umassminutemen.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.ServerSocket

/** The old version's start, from SplashActivity under the app's Application, against the content API stand-in. */
@RunWith(RobolectricTestRunner::class)
class VerveStartTest : VerveRun() {

    @Test
    fun startRegistersAndShowsTheServedHierarchyInTheMenu() {
        val nav = navigation()
        openMenu(nav)
        // The whole list is compared in order, so an added, removed or reordered section fails the
        // test.
        assertEquals(
            listOf("Top Stories", "Football", "Basketball", "More Sports", "Photos", "Video", "Weather", "Tickets",
                "Submit a Story", "Saved Stories", "Saved Photos", "Saved Videos", "Settings"),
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
        // Choosing a leaf is expected to close the menu and put its name in the toolbar title.
        clickMenu(nav, "Hockey")
        assertTrue(!nav.slideMenuHelper.isMenuShown)
        assertEquals("Hockey", nav.findViewById<TextView>(R.id.textLeft).text.toString())
        waitFor("the hockey stories") { newsTitles(nav).size == 2 }
        assertEquals(listOf("Goalie posts second shutout of the season", "Power play lifts Minutemen past Boston"), newsTitles(nav))
    }

    @Test
    fun anUnreachableServerAtRegistrationOffersRetry() {
        // Port 0 lets the system choose a free port. use closes the socket at once, leaving a port
        // with nothing listening, so connections to it are refused.
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        HostSetting.point(VerveImpl.HOST, "http://127.0.0.1:$closedPort")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The error dialog appears only after the failed connection reports back, hence the wait.
        waitFor("the registration error") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(splash.getString(R.string.error_server_unreachable), shadowOf(dialog).message.toString())
        val retry = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(splash.getString(R.string.retry), retry.text.toString())

        // The host is pointed back before clicking retry, so the retried registration reaches the
        // server and the splash moves on to the navigation screen.
        HostSetting.point(VerveImpl.HOST, server.baseUrl)
        retry.performClick()
        assertEquals(NavigationActivity::class.java.name, next(splash, "the navigation screen after retry").component!!.className)
        assertTrue(VerveApplication.getInstance().isVerveApiRegistered)
    }
}

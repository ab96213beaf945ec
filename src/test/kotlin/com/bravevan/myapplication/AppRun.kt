package com.bravevan.myapplication

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.bravevan.myapplication.ui.navigation.NavActivity
import com.bravevan.networkcore.di.HostSetting
import com.squareup.picasso.Picasso
import java.time.Duration
import net.sydalor.server.AdServer
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.content.ContentServer

/**
 * Undoes what AdvanceApplication set up process-wide, since every test has its own Application:
 * Koin, and the Picasso singleton (which has no reset of its own).
 */
fun stopApp() {
    stopKoin()
    Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
}

/**
 * Runs the app as Android starts it (AdvanceApplication, then NavActivity from its launcher or
 * an intent), with the content and ad stand-ins as its servers.
 */
open class AppRun {
    companion object {
        /** The Application of each test starts Koin: a test that ran before may have left it started. */
        @BeforeClass
        @JvmStatic
        fun clean() = stopKoin()

        /** Texts of the visible views, in drawing order. */
        fun visibleTexts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    private lateinit var content: ContentServer
    private lateinit var ads: AdServer

    /** ANDROID_ID, which Robolectric leaves unset, names the device in the campaigns' database. */
    fun startServers() {
        content = ContentServer().start().pointHosts()
        ads = AdServer().start().also { server -> AdServer.HOSTS.forEach { HostSetting.point(it, server.baseUrl) } }
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    fun stopServers() {
        content.stop()
        ads.stop()
        stopApp()
    }

    fun launch(intent: Intent? = null): NavActivity = Robolectric.buildActivity(NavActivity::class.java, intent).setup().get()

    fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(20)
        }
    }

    fun destination(activity: NavActivity) = activity.findNavController(R.id.nav_host_fragment).currentDestination

    /** The texts of the rows of a list, as laid out. */
    fun rowTexts(list: RecyclerView, id: Int): List<String> = (0 until list.childCount)
        .mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    fun drawer(activity: NavActivity): RecyclerView = activity.findViewById(R.id.recycler_view_nav)
}

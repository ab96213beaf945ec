package com.bravevan.myapplication

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (not a test; it asserts nothing): runs the app under Robolectric from its
 * launcher, with the content and ad stand-ins, lets the main looper run until home and the drawer
 * have their served data, prints the texts of the visible views and saves the window as
 * target/start-home.png and, drawer open, target/start-drawer.png.
 * Run: mvn -o -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AdvanceApplication::class, qualifiers = "w411dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppRun() {

    @Test
    fun start() {
        startServers()
        try {
            val activity = launch()
            runCatching {
                waitFor("home and the drawer") {
                    activity.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0 && drawer(activity).childCount > 0
                }
            }
            idle(3000)
            show("home", activity.window.decorView)
            activity.findViewById<DrawerLayout>(R.id.root).openDrawer(GravityCompat.START, false)
            idle(1000)
            show("drawer", activity.window.decorView)
        } finally {
            stopServers()
        }
    }

    companion object {
        /** Prints the texts of the visible views and saves the window as target/start-[name].png. */
        fun show(name: String, window: View) {
            println("== $name: " + visibleTexts(window).joinToString(" | "))
            val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
            window.draw(Canvas(bitmap))
            val file = File("target/start-$name.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== saved ${file.absolutePath}")
        }

        @JvmStatic
        fun main(args: Array<String>) {
            JUnitCore.runClasses(StartApp::class.java)
        }
    }
}

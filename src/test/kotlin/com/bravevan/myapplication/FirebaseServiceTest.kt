/*
 * Sends FCM messages to FirebaseService, built by Robolectric, and reads back every notification
 * posted so far. receive builds a RemoteMessage from a Bundle of notification keys plus any data
 * pairs and hands it to onMessageReceived through deliver. Each notification must open NavActivity
 * on the message's own url. A message whose image can't be fetched still shows, and a message
 * without a url shows nothing.
 */
package com.bravevan.myapplication

import android.app.NotificationManager

import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.bravevan.myapplication.notifications.firebase.FirebaseService
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.ServerSocket
import kotlin.concurrent.thread

/** Push messages as FCM hands them to the app's service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AdvanceApplication::class)
class FirebaseServiceTest : AppRun() {

    /**
     * Each test runs its own AdvanceApplication, which starts Koin and Picasso; stopApp undoes
     * both.
     */
    @After
    fun stop() = stopApp()

    /**
     * deliver runs the call inline unless a test passes another way to run it. The returned list
     * holds all notifications so far, not only the ones from this message.
     */
    private fun receive(vararg data: Pair<String, String>, title: String = "Snow day", deliver: (() -> Unit) -> Unit = { it() }): List<android.app.Notification> {
        val service = Robolectric.buildService(FirebaseService::class.java).create().get()
        val message = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", title)
            putString("gcm.n.body", "Roads close at noon")
            data.forEach { (key, value) -> putString(key, value) }
        })
        deliver { service.onMessageReceived(message) }
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!
        return shadowOf(manager).allNotifications
    }

    @Test
    fun `each message's notification opens NavActivity on its own link`() {
        // The second receive returns both notifications, so the test expects a size of 2.
        receive("url" to "https://www.publisher.example/news/snow.html")
        Thread.sleep(2)
        val shown = receive("url" to "https://www.publisher.example/news/ice.html", title = "Ice storm")
        assertEquals(2, shown.size)
        // single also fails unless exactly one notification carries the "Snow day" title.
        val notification = shown.single { shadowOf(it).contentTitle == "Snow day" }
        assertEquals("Snow day", shadowOf(notification).contentTitle)
        assertEquals("Roads close at noon", shadowOf(notification).contentText)
        // savedIntent is the Intent inside the notification's PendingIntent. It must target
        // NavActivity with this message's url as the "url" extra.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals("com.bravevan.myapplication.ui.navigation.NavActivity", intent.component?.className)
        assertEquals("https://www.publisher.example/news/snow.html", intent.getStringExtra("url"))
        assertNull(intent.getStringExtra("message_image"))
    }

    @Test
    fun `a message whose image can't be fetched is shown without it`() {
        // use closes the socket right after the free port is picked, so nothing listens there and
        // fetching the image fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        // FCM calls the service off the main thread, where Picasso may download
        val shown = receive("url" to "https://www.publisher.example/news/snow.html", "gcm.n.image" to "http://localhost:$closedPort/snow.png") {
            // join waits for the worker thread, so the notification is posted before the manager
            // is read.
            thread(block = it).join()
        }
        assertEquals("Snow day", shadowOf(shown.single()).contentTitle)
    }

    @Test
    fun `a message without a link shows nothing`() {
        // Only title and body, with no "url" entry, so no notification is posted.
        assertEquals(0, receive().size)
    }
}

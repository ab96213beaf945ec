package com.bravevan.myapplication

import android.app.NotificationManager

import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.bravevan.myapplication.notifications.firebase.FirebaseService
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Push messages as FCM hands them to the app's service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AdvanceApplication::class)
class FirebaseServiceTest : AppRun() {

    @After
    fun stop() = stopApp()

    private fun receive(vararg data: Pair<String, String>): List<android.app.Notification> {
        val service = Robolectric.buildService(FirebaseService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Snow day")
            putString("gcm.n.body", "Roads close at noon")
            data.forEach { (key, value) -> putString(key, value) }
        }))
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!
        return shadowOf(manager).allNotifications
    }

    @Test
    fun `a message with a link shows a notification that opens NavActivity on it`() {
        val notification = receive("url" to "https://www.publisher.example/news/snow.html").single()
        assertEquals("Snow day", shadowOf(notification).contentTitle)
        assertEquals("Roads close at noon", shadowOf(notification).contentText)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals("com.bravevan.myapplication.ui.navigation.NavActivity", intent.component?.className)
        assertEquals("https://www.publisher.example/news/snow.html", intent.getStringExtra("url"))
    }

    @Test
    fun `a message without a link shows nothing`() {
        assertEquals(0, receive().size)
    }
}

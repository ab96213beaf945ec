/*
 * Shows a system notification for Firebase messages that carry a launch url in their data and a
 * title or body in their notification payload. The message's fields travel as extras in an Intent
 * to NavActivity. That Intent is wrapped in a PendingIntent that fires when the notification is
 * tapped. The notification goes to a high-importance channel, which is created on Android O and
 * later, and carries a picture when the image url loads. After posting, the injected logger
 * records the received message.
 */
package com.bravevan.myapplication.notifications.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.bravevan.data.restructure.analytics.datadog.NotificationDatadogLogger
import com.bravevan.myapplication.R
import com.bravevan.myapplication.ui.navigation.NavActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.Picasso
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import java.io.IOException

class FirebaseService : FirebaseMessagingService(), KoinComponent {

    /**
     * Koin's inject resolves the logger lazily, on first use, which is the logging call after a
     * notification is posted.
     */
    private val logger: NotificationDatadogLogger by inject()

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // Only messages carrying a launch url and a title or body are shown.
        if (message.containsNotificationWithinData()) {
            // The url cannot be blank here, but title, body, message id and image url may each be
            // null and are passed on as they are. The message id is read from the message's intent
            // extras rather than from its data map.
            showNotification(
                title = message.notification?.title,
                body = message.notification?.body,
                launchUrl = message.data["url"],
                messageId = message.toIntent().extras?.get("google.c.a.c_id")?.toString(),
                imageUrl = message.notification?.imageUrl?.toString()
            )
        }
    }

    /**
     * Worked example: url "a" with a null title and body "Hi" gives true; the same message with a
     * blank url gives false whatever its title and body.
     */
    private fun RemoteMessage.containsNotificationWithinData(): Boolean {
        return !data["url"].isNullOrBlank() && (!notification?.title.isNullOrBlank() || !notification?.body.isNullOrBlank())
    }

    private fun showNotification(
        title: String?,
        body: String?,
        launchUrl: String?,
        messageId: String?,
        imageUrl: String?
    ) {
        // If NavActivity is already in the task, CLEAR_TOP removes the activities above it. The
        // extras are read back under exactly these keys, so renaming one here needs the same
        // change on the reading side.
        val intent = Intent(this@FirebaseService, NavActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("url", launchUrl)
            putExtra("message_id", messageId)
            putExtra("message_image", imageUrl)
            putExtra("message_title", title)
            putExtra("message_body", body)
        }

        // The current time in milliseconds, truncated to Int, gives each notification its own id
        // so that none replaces another. Two messages within the same millisecond would share an
        // id. The id is also the request code, so each notification keeps its own PendingIntent
        // and extras.
        val notificationId = System.currentTimeMillis().toInt()
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code. Android 12 and later require an explicit mutability flag, which
        // FLAG_MUTABLE supplies.
        val pendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )

        // The builder uses the same channel id that the channel is created with. If the two differ
        // on Android O or later, the notification is posted to a channel that does not exist.
        val channelId = "advance_channel_id"
        val icon = R.drawable.ic_stat_onesignal_default
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // create a new notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "Notifications"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, channelName, importance).apply {
                description = "General Purpose Notifications"
            }
            // Creating a channel that already exists only updates its name and description, so
            // this runs on every message without undoing the user's settings for the channel.
            notificationManager.createNotificationChannel(channel)
        }

        val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The sound and priority set here take effect only before Android O; from O on, the
        // channel's importance governs them.
        val builder = NotificationCompat.Builder(this@FirebaseService, channelId)
            .setSmallIcon(icon)
            .setContentText(body)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(ringtoneUri)
            .setContentIntent(pendingIntent)
            .apply {
                // only set a title when one is given
                if(!title.isNullOrEmpty()) {
                    setContentTitle(title)
                }

                imageUrl?.let {
                    try {
                        // Picasso's get() loads the bitmap synchronously, blocking until it
                        // arrives or fails. onMessageReceived runs off the main thread, which is
                        // what makes a synchronous load possible here.
                        setStyle(NotificationCompat.BigPictureStyle().bigPicture(Picasso.get().load(Uri.parse(imageUrl)).get()))
                    } catch (e: IOException) {
                        // the notification is shown without the picture
                    }
                }
            }

        // The notification id matches the PendingIntent's request code, so each posted
        // notification opens with its own extras.
        notificationManager.notify(notificationId, builder.build())

        // The log runs even when the picture failed to load, with the same values that were put
        // into the Intent.
        logger.receiveNotification(title, body, messageId, imageUrl)
    }
}

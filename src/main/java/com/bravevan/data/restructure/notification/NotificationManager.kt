package com.bravevan.data.restructure.notification

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the reader lets the app post notifications.
 */
class NotificationManager(private val context: Context) {

    fun checkNotificationsEnabled(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}

/*
 * Sends one info-level Datadog log per notification event; both public methods pass a fixed
 * message and the notification fields to log, which attaches them as attributes, nulls included.
 */
package com.bravevan.data.restructure.analytics.datadog

import com.datadog.android.log.Logger

/**
 * Push notifications received and opened, logged to Datadog.
 */
class NotificationDatadogLogger {

    /**
     * The logger is built on first use, so nothing is created until a notification is logged.
     */
    private val logger by lazy { Logger.Builder().build() }

    fun openNotification(title: String?, body: String?, messageId: String?, image: String?) {
        log("Notification opened", title, body, messageId, image)
    }

    fun receiveNotification(title: String?, body: String?, messageId: String?, imageUrl: String?) {
        log("Notification received", title, body, messageId, imageUrl)
    }

    private fun log(message: String, title: String?, body: String?, messageId: String?, image: String?) {
        logger.i(
            message,
            attributes = mapOf("title" to title, "body" to body, "message_id" to messageId, "image" to image)
        )
    }
}

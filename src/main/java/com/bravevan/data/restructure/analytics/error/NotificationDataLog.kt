package com.bravevan.data.restructure.analytics.error

/**
 * A push notification the reader opened.
 */
data class NotificationDataLog(
    val messageId: String?,
    val title: String?,
    val body: String?,
    val image: String?,
    val url: String?
)

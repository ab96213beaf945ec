/*
 * Turns a launching Intent into one-shot UI events: a campaign deep link, an article id resolved
 * from a URL, or a webview fallback. checkIntent takes one of three branches. These are a VIEW
 * action, an Intent carrying a "url" extra, or any other Intent with data. The last two branches
 * also record the open through the Datadog logger and the openPushEventLog event. The repository
 * resolves article URLs from the IO dispatcher and returns them through a callback, so results are
 * delivered with postValue.
 */
package com.bravevan.myapplication.ui.navigation

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.data.restructure.analytics.datadog.NotificationDatadogLogger
import com.bravevan.data.restructure.analytics.error.NotificationDataLog
import com.bravevan.myapplication.utils.SingleLiveEvent
import com.bravevan.myapplication.utils.getCampaignInfo
import com.bravevan.networkcore.repository.NotificationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IntentViewModel(
    private val notificationRepository: NotificationRepository,
    private val logger: NotificationDatadogLogger
) : ViewModel() {

    val openArticle = SingleLiveEvent<String>()
    val openCampaign = SingleLiveEvent<Pair<String, String>>()
    val openWebview = SingleLiveEvent<String>()
    val openPushEventLog = SingleLiveEvent<NotificationDataLog>()

    private fun fetchArticleNotificationId(articleUrl: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // A non-null id opens the article in the app; a null id falls back to opening the
            // original URL in a webview.
            notificationRepository.fetchArticleNotificationId(articleUrl) {
                if (it != null) openArticle.postValue(it)
                else openWebview.postValue(articleUrl)
            }
        }
    }

    private fun sendToAnalyticsLog(data: NotificationDataLog) {
        openPushEventLog.postValue(data)
    }

    private fun sendToLogger(messageId: String?, title: String?, image: String?, body: String?) {
        // The arguments are reordered here, because the logger takes title, body, id and image in
        // that order.
        logger.openNotification(title, body, messageId, image)
    }

    fun checkIntent(intent: Intent?) {
        if (intent?.action == Intent.ACTION_VIEW) {
            val data = intent.data
            // For VIEW links, a non-empty campaign query parameter takes priority over resolving
            // an article.
            if (!data?.getQueryParameter("campaign").isNullOrEmpty()) {
                val campaignInfo = if (data != null) data.getCampaignInfo() else null
                // Throws if getCampaignInfo returns null or a pair whose first element is null,
                // instead of posting a partial pair.
                openCampaign.postValue(checkNotNull(campaignInfo?.first) to campaignInfo!!.second)
            } else {
                val url = data.toString()
                if (url.isNotEmpty()) fetchArticleNotificationId(url)
            }
        } else if (intent != null && intent.hasExtra("url")) {
            // An empty url extra skips resolution, but the open is still logged. The id and title
            // come from the plain extras when present, and otherwise from the nested
            // "gcm.n.analytics_data" Bundle.
            intent.extras?.getString("url")?.let { if (it.isNotEmpty()) fetchArticleNotificationId(it) }

            // For Firebase
            val messageId =
                intent.extras?.getString("message_id") ?: (intent.extras?.get("gcm.n.analytics_data") as Bundle?)?.get(
                    "google.c.a.c_id"
                ) as String?
            val messageTitle =
                intent.extras?.getString("message_title") ?: (intent.extras?.get("gcm.n.analytics_data") as Bundle?)?.get(
                    "google.c.a.c_l"
                ) as String?

            sendToLogger(
                messageId,
                messageTitle,
                intent.extras?.getString("message_image"),
                intent.extras?.getString("message_body")
            )

            sendToAnalyticsLog(
                NotificationDataLog(
                    messageId,
                    messageTitle,
                    intent.extras?.getString("message_body"),
                    intent.extras?.getString("message_image"),
                    intent.extras?.getString("url")
                )
            )
        } else if (intent?.data != null) {
            // Reached for non-VIEW Intents that have data but no url extra; nothing is resolved or
            // logged when the URL string is empty.
            val url = intent.data.toString()
            if (url.isNotEmpty()) {
                fetchArticleNotificationId(url)

                // No id, title or image is available here, so the body logged is the message_body
                // extra, or the URL itself when that extra is absent.
                sendToLogger(
                    null,
                    null,
                    null,
                    intent.extras?.getString("message_body") ?: url
                )

                sendToAnalyticsLog(
                    NotificationDataLog(
                        null,
                        null,
                        intent.extras?.getString("message_body") ?: url,
                        null,
                        null
                    )
                )
            }
        }
    }
}

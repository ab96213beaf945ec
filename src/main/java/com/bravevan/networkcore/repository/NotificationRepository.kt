package com.bravevan.networkcore.repository

import android.net.Uri
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.networkcore.datasource.stories.RemoteStoriesDataSource

class NotificationRepository(
    private val remoteStoriesDataSource: RemoteStoriesDataSource,
    private val affiliateInfo: AffiliateInfo
) {

    /**
     * Looks up the id of the story at this web address (by its path); callback gets null when no
     * story has it or the lookup fails.
     */
    suspend fun fetchArticleNotificationId(url: String, callback: (String?) -> Unit) {
        val id = runCatching {
            remoteStoriesDataSource.getStoriesBy(
                mapOf("website" to affiliateInfo.affiliate, "website_url" to Uri.parse(url).path.orEmpty(), "size" to 1)
            ).contentElements?.firstOrNull()?.id
        }.getOrNull()
        callback(id)
    }
}

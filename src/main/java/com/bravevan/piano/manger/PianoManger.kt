package com.bravevan.piano.manger

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.events.LocalEvent
import com.bravevan.events.NotificationsBus
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.piano.datasource.RemotePianoPurchaseVerificationDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Piano's meter: each story the signed-in reader opens goes to Piano with its tags, and Piano
 * decides. Its paywall goes out as OpenPayWall on the bus; a failed call opens nothing.
 */
class PianoManger(
    private val dataSource: RemotePianoPurchaseVerificationDataSource,
    private val prefs: Prefs,
    private val affiliateInfo: AffiliateInfo,
    private val notificationsBus: NotificationsBus
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun trackMeter(url: String, tags: List<String?>) {
        scope.launch {
            try {
                val meter = dataSource.trackMeter(
                    mapOf(
                        "aid" to affiliateInfo.pianoAid,
                        "user_ref" to prefs.auth0IdToken,
                        "url" to url,
                        "tags" to tags.filterNotNull().joinToString(",")
                    )
                )
                if (meter.paywall) notificationsBus.broadcast(LocalEvent.OpenPayWall)
            } catch (e: Exception) {
                Timber.e("*** Piano meter error ${e.localizedMessage}")
            }
        }
    }
}

/*
 * Sends the bcid for the current affiliate on a background IO scope, logging a failure instead of
 * passing it to the caller.
 */
package com.bravevan.networkcore.commands

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.networkcore.datasource.sync.RemoteSyncDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Sends the user's BlueConic profile id (bcid) to the server, in the background.
 */
class SyncDataCommand(
    private val remoteSyncDataSource: RemoteSyncDataSource,
    private val affiliateInfo: AffiliateInfo
) : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO) {

    /**
     * Returns at once; the call runs later and its outcome never reaches the caller.
     */
    fun execute(bcid: String) {
        // The SupervisorJob keeps one failed launch from cancelling the scope for later calls.
        launch {
            // The affiliate is read when the coroutine runs, not when execute is called.
            runCatching { remoteSyncDataSource.sync(affiliateInfo.affiliate, bcid) }
                .onFailure { Timber.e(it, "SyncDataCommand: bcid not synced") }
        }
    }
}

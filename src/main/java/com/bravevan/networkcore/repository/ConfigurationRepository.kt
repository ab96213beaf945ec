/*
 * Keeps the app configuration in memory for enableSubscription. startApp first reads the cached
 * one, then fetches the affiliate's from the server, caches it through advanceCachedConfigCommand
 * and rereads it. The events tell listeners whether the server copy was had. The single promotion
 * and offer are read straight from the local data source, not from the in-memory configuration.
 */
package com.bravevan.networkcore.repository

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.cache.datasource.configuration.LocalConfigurationDataSource
import com.bravevan.data.restructure.ui.Configuration
import com.bravevan.data.restructure.ui.SingleOffer
import com.bravevan.data.restructure.ui.SinglePromotion
import com.bravevan.network.network.ResourceHandler
import com.bravevan.networkcore.commands.AdvanceCachedConfigCommand
import com.bravevan.networkcore.datasource.configuration.RemoteConfigurationDataSource
import com.bravevan.networkcore.dto.toSingleOffer
import com.bravevan.networkcore.dto.toSinglePromotion
import kotlinx.coroutines.launch

class ConfigurationRepository(
    private val remoteConfigurationDataSource: RemoteConfigurationDataSource,
    private val advanceCachedConfigCommand: AdvanceCachedConfigCommand,
    private val localConfigurationDataSource: LocalConfigurationDataSource,
    private val affiliateInfo: AffiliateInfo,
    resourceHandler: ResourceHandler
) : BaseRepository(resourceHandler) {

    /**
     * Written in the launched coroutine and read by enableSubscription from any caller thread,
     * hence Volatile.
     */
    @Volatile
    private var configuration: Configuration? = null

    /**
     * Takes the cached configuration, then the affiliate's from the server, which is cached
     * (ConfigUpdated, or ConfigError when it can't be had). FirebaseUpdated follows: the Remote
     * Config values are read as they stand.
     */
    fun startApp() {
        launch {
            configuration = advanceCachedConfigCommand.getLocalConfiguration()
            val response = load {
                remoteConfigurationDataSource.getConfiguration(affiliateInfo.affiliate)
                    .also { advanceCachedConfigCommand.execute(it) }
            }
            if (response == null) {
                broadcastEvent(NewsNetworkEvent.ConfigError)
            } else {
                // Reread from the cache so the in-memory value is what advanceCachedConfigCommand
                // stored, not the raw response.
                configuration = advanceCachedConfigCommand.getLocalConfiguration()
                broadcastEvent(NewsNetworkEvent.ConfigUpdated)
            }
            broadcastEvent(NewsNetworkEvent.FirebaseUpdated)
        }
    }

    /**
     * False until a configuration is known.
     */
    fun enableSubscription(): Boolean = configuration?.enableSubscription == true

    suspend fun getSingePromo(): SinglePromotion =
        localConfigurationDataSource.getSinglePromotion()?.toSinglePromotion() ?: SinglePromotion()

    /**
     * Unlike getSingePromo, which falls back to an empty SinglePromotion, this gives null when
     * nothing is cached.
     */
    suspend fun getSingeOffer(): SingleOffer? = localConfigurationDataSource.getSingleOffer()?.toSingleOffer()
}

/*
 * Saves a fetched ConfigurationWrapper into LocalConfigurationDataSource and reads the saved
 * configuration back. execute(response) maps each part to an entity with the dto extension
 * functions and stores it in a fixed order: configuration, offer list, single offer, single promo.
 * The Command's no-argument execute has an empty body, so caching runs only through the suspend
 * overload.
 */
package com.bravevan.networkcore.commands

import com.bravevan.cache.datasource.configuration.LocalConfigurationDataSource
import com.bravevan.command.processor.Command
import com.bravevan.data.restructure.ui.Configuration
import com.bravevan.networkcore.dto.toConfiguration
import com.bravevan.networkcore.dto.toEntity
import com.bravevan.networkcore.dto.toOSingleOfferEntity
import com.bravevan.networkcore.dto.toOfferEntityList
import com.bravevan.networkcore.dto.toSinglePromoEntity
import com.bravevan.networkcore.remote.response.configuration.ConfigurationWrapper

class AdvanceCachedConfigCommand constructor(
    private val localDataSource: LocalConfigurationDataSource
) : Command {
    override fun execute() {

    }

    suspend fun execute(response: ConfigurationWrapper) {
        // Caches the configuration, the offers, the single offer and the single promo in turn.
        insertConfigurations(response)
        insertOffers(response)
        insertSingleOffer(response)
        insertSinglePromo(response)
    }

    private suspend fun insertConfigurations(data: ConfigurationWrapper) {
        // data.configuration must be non-null, or !! throws NullPointerException; because execute
        // calls this first, nothing else gets cached.
        localDataSource.insertConfiguration(data.configuration?.toEntity()!!)
    }

    private suspend fun insertOffers(data: ConfigurationWrapper) {
        // A null from the safe-call chain skips the insert rather than failing.
        val offer = data.consumerRevenue?.toOfferEntityList()
        if (offer != null)
            localDataSource.insertOffers(offer)
    }

    private suspend fun insertSingleOffer(data: ConfigurationWrapper) {
        // A null at any link of the chain skips this insert silently; the same holds for the promo
        // below.
        data.consumerRevenue?.offer?.toOSingleOfferEntity()?.let {
            localDataSource.insertSingleOffer(it)
        }
    }

    private suspend fun insertSinglePromo(data: ConfigurationWrapper) {
        data.consumerRevenue?.promo?.toSinglePromoEntity()?.let {
            localDataSource.insertSinglePromotion(it)
        }
    }

    /**
     * Returns null when the data source yields no stored entity.
     */
    suspend fun getLocalConfiguration(): Configuration? {
        return localDataSource.getConfiguration()?.toConfiguration()
    }
}

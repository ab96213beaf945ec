package com.bravevan.networkcore.repository

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.network.network.Resource
import com.bravevan.network.network.ResourceHandler
import com.bravevan.networkcore.datasource.cale.CaleDataSource
import com.bravevan.networkcore.datasource.cale.DeleteParams
import com.bravevan.networkcore.remote.response.cale.ApiResponse
import kotlinx.coroutines.flow.Flow

/**
 * The signed-in user's account (prefs.uid, with the sign-in token).
 */
class CaleRepository(
    private val caleDataSource: CaleDataSource,
    private val prefs: Prefs,
    private val affiliateInfo: AffiliateInfo,
    private val resourceHandler: ResourceHandler
) {

    /**
     * Asks for the account's deletion; an answer of false comes as Resource.Error.
     */
    fun deleteAccount(): Flow<Resource<ApiResponse>> = resourceHandler.tryResource {
        caleDataSource.deleteAccount(affiliateInfo.affiliate, DeleteParams(prefs.uid, prefs.auth0IdToken))
            .also { check(it.results.response) { "The account was not deleted" } }
    }
}

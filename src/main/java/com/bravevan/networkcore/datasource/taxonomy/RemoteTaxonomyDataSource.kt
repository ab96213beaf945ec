/*
 * Fetches taxonomy data from a complete URL passed in by the caller, decoded into
 * RemoteTaxonomyWrapper.
 */
package com.bravevan.networkcore.datasource.taxonomy

import com.bravevan.networkcore.remote.response.taxanomy.RemoteTaxonomyWrapper

import retrofit2.http.GET
import retrofit2.http.Url

interface RemoteTaxonomyDataSource {

    @GET()
    suspend fun getTaxonomyBy(
        @Url url: String
    ): RemoteTaxonomyWrapper
}

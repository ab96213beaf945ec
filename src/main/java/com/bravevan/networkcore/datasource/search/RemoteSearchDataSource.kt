/*
 * Search request where the caller supplies the full URL through the affiliate argument and the
 * query parameters through a map.
 */
package com.bravevan.networkcore.datasource.search

import com.bravevan.networkcore.remote.response.stories.RemoteStoryItem

import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface RemoteSearchDataSource {

    @GET()
    suspend fun getSearchBy(
        @Url affiliate: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): List<RemoteStoryItem>
}

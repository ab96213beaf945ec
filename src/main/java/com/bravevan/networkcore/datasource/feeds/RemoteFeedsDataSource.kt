/*
 * Retrofit service for story lists: getFeeds reads an affiliate's digest and getSectionFeeds one
 * named section, both returning List<RemoteStoryItem>.
 */
package com.bravevan.networkcore.datasource.feeds

import com.bravevan.networkcore.remote.response.stories.RemoteStoryItem

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface RemoteFeedsDataSource {
    @GET("https://feeds.example/latest/digest/{affiliate}/")
    suspend fun getFeeds(
        @Path("affiliate") affiliate: String,
        @QueryMap query: Map<String, @JvmSuppressWildcards Any>,
    ): List<RemoteStoryItem>

    @GET("https://feeds.example/latest/{affiliate}/{section}")
    suspend fun getSectionFeeds(
        @Path("affiliate") affiliate: String,
        @Path("section") section: String,
        @QueryMap query: Map<String, @JvmSuppressWildcards Any>,
    ): List<RemoteStoryItem>
}

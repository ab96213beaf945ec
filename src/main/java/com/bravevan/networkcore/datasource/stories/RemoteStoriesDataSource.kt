/*
 * Retrofit endpoints for stories: one story by id, a published search, an affiliate's top stories,
 * and sports top stories from a caller-supplied URL.
 */
package com.bravevan.networkcore.datasource.stories

import com.bravevan.networkcore.remote.response.stories.RemoteStoryItem
import com.bravevan.networkcore.remote.response.stories.SportStoriesWrapper
import com.bravevan.networkcore.remote.response.stories.StoriesWrapper

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface RemoteStoriesDataSource {
    /**
     * storyId and affiliate are sent as the _id and website query parameters.
     */
    @GET("https://api.content.example/content/v4/stories")
    suspend fun getStoryBy(@Query("_id") storyId: String, @Query("website") affiliate: String): RemoteStoryItem

    @GET("https://api.content.example/content/v4/search/published")
    suspend fun getStoriesBy(@QueryMap params: Map<String, @JvmSuppressWildcards Any?>): StoriesWrapper

    @GET("https://nudge.newsroom.example/topstories/{affiliate}")
    suspend fun getTopStories(@Path("affiliate") affiliate: String): StoriesWrapper

    @GET
    suspend fun getSportTopStories(@Url sportsTopUrl: String): SportStoriesWrapper
}

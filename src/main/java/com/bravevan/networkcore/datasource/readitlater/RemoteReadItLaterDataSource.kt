/*
 * Retrofit interface for a user's read-it-later list on an absolute host, so the client's base URL
 * is not used. The GET fetches the digest, and the two POSTs add or remove one article. All three
 * calls take an affiliate, a uid and an Authorization header value, and all return the same
 * response type.
 */
package com.bravevan.networkcore.datasource.readitlater

import com.bravevan.networkcore.remote.response.readitlater.RemoteReadItLaterResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface RemoteReadItLaterDataSource {

    @GET("https://nudge.newsroom.example/{affiliate}/user/{uid}/readitlater/digest")
    suspend fun refreshReadItLaterList(
        @Path("affiliate") affiliate: String,
        @Path("uid") uid: String,
        @Header("Authorization") auth: String
    ): RemoteReadItLaterResponse

    /**
     * storyId fills the articleId path segment, and task defaults to an empty string that is still
     * sent as the body.
     */
    @POST("https://nudge.newsroom.example/{affiliate}/user/{uid}/article/{articleId}/readitlater")
    suspend fun saveStory(
        @Path("affiliate") affiliate: String,
        @Path("uid") uid: String,
        @Path("articleId") storyId: String,
        @Header("Authorization") auth: String,
        @Body task: String = ""
    ): RemoteReadItLaterResponse

    /**
     * Removal posts to the article's read path instead of using DELETE.
     */
    @POST("https://nudge.newsroom.example/{affiliate}/user/{uid}/article/{articleId}/read")
    suspend fun removeStory(
        @Path("affiliate") affiliate: String,
        @Path("uid") uid: String,
        @Path("articleId") storyId: String,
        @Header("Authorization") auth: String,
        @Body task: String = ""
    ): RemoteReadItLaterResponse
}

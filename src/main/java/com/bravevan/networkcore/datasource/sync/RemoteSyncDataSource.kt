package com.bravevan.networkcore.datasource.sync

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface RemoteSyncDataSource {
    /**
     * Tells the server the BlueConic profile id (bcid) of this app's user.
     */
    @POST("https://nudge.newsroom.example/{affiliate}/sync/{bcid}")
    suspend fun sync(
        @Path("affiliate") affiliate: String,
        @Path("bcid") bcid: String,
        @Body task: String = ""
    )
}

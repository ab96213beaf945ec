/*
 * Retrofit service with one suspend call that POSTs DeleteParams as the body to an absolute delete
 * URL, with affiliate placed in its path, returning ApiResponse.
 */
package com.bravevan.networkcore.datasource.cale

import com.bravevan.networkcore.remote.response.cale.ApiResponse

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface CaleDataSource {
    @POST("https://accounts.example/{affiliate}/delete/")
    suspend fun deleteAccount(
        @Path("affiliate") affiliate: String,
        @Body deleteParams: DeleteParams
    ): ApiResponse
}

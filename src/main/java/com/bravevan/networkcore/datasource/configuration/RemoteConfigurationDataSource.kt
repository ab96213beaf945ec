/*
 * Retrofit call that fetches an affiliate's configuration wrapper.
 */
package com.bravevan.networkcore.datasource.configuration

import com.bravevan.networkcore.remote.response.configuration.ConfigurationWrapper

import retrofit2.http.GET
import retrofit2.http.Path

interface RemoteConfigurationDataSource {
    /**
     * The absolute URL replaces the Retrofit base URL; the affiliate fills its path segment.
     */
    @GET("https://feeds.example/configuration/{affiliate}/")
    suspend fun getConfiguration(@Path("affiliate") affiliate: String): ConfigurationWrapper
}

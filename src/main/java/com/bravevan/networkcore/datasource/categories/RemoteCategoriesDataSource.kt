/*
 * Retrofit service with one suspend GET that fills affiliate and sideMenuKey into an absolute
 * navigation URL and parses the reply as RemoteCategoryWrapper.
 */
package com.bravevan.networkcore.datasource.categories

import com.bravevan.networkcore.remote.response.category.RemoteCategoryWrapper

import retrofit2.http.GET
import retrofit2.http.Path

interface RemoteCategoriesDataSource {
    @GET("https://feeds.example/navigation/{affiliate}/{sideMenuKey}/")
    suspend fun getCategories(
        @Path("affiliate") affiliate: String,
        @Path("sideMenuKey") sideMenuKey: String,
    ): RemoteCategoryWrapper
}

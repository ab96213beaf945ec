package com.bravevan.piano.datasource

import com.bravevan.piano.domain.piano.RemotePianoMeter
import com.bravevan.piano.domain.piano.RemoteTermConversion
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Piano's API: the user's term conversions, the verification of a store purchase and the meter.
 * Every value of a map must be non-null, or Retrofit throws before the call.
 */
interface RemotePianoPurchaseVerificationDataSource {

    @GET("https://api.piano.example/api/v3/conversion/list")
    suspend fun getConversions(@QueryMap params: Map<String, String?>): RemoteTermConversion

    @FormUrlEncoded
    @POST("https://api.piano.example/api/v3/conversion/verify")
    suspend fun verify(@FieldMap params: Map<String, String?>): RemoteTermConversion

    @FormUrlEncoded
    @POST("https://api.piano.example/api/v3/meter/track")
    suspend fun trackMeter(@FieldMap params: Map<String, String?>): RemotePianoMeter
}

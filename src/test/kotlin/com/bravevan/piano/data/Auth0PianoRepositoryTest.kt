package com.bravevan.piano.data

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.events.LocalEvent
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.model.AdvanceResult
import com.bravevan.networkcore.di.HostSetting
import com.bravevan.piano.datasource.RemotePianoPurchaseVerificationDataSource
import com.bravevan.piano.domain.piano.RemoteTermConversion
import com.bravevan.piano.model.adapters.TermConversionAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@RunWith(RobolectricTestRunner::class)
class Auth0PianoRepositoryTest {
    private val prefs = Prefs(RuntimeEnvironment.getApplication())
    private val dataSource = Retrofit.Builder()
        .baseUrl("https://api.piano.example/")
        .client(OkHttpClient.Builder().addInterceptor(HostSetting.interceptor()).build())
        .addConverterFactory(MoshiConverterFactory.create(
            Moshi.Builder().add(KotlinJsonAdapterFactory()).add(RemoteTermConversion::class.java, TermConversionAdapter()).build()
        ))
        .build().create(RemotePianoPurchaseVerificationDataSource::class.java)

    @Test
    fun onlyAConversionThatGrantsAccessMakesASubscriber() = runBlocking {
        MockWebServer().use { piano ->
            HostSetting.point("api.piano.example", piano.url("/").toString())
            prefs.auth0IdToken = "id-token-of-the-reader"
            val repository = Auth0PianoRepository(dataSource, prefs, AffiliateInfo(prefs))

            piano.enqueue(MockResponse().setBody("""{"code":0,"conversions":[{"user_access":{"granted":false}},{"user_access":{"granted":true}}]}"""))
            assertEquals(AdvanceResult.Success(true), repository.checkSubscribe())
            val request = piano.takeRequest().requestUrl!!
            assertEquals("/api/v3/conversion/list", request.encodedPath)
            assertEquals("umassminutemen", request.queryParameter("aid"))
            assertEquals("id-token-of-the-reader", request.queryParameter("user_ref"))

            piano.enqueue(MockResponse().setBody("""{"code":0,"conversions":[{"user_access":{"granted":false}},{}]}"""))
            assertEquals(AdvanceResult.Success(false), repository.checkSubscribe())

            piano.enqueue(MockResponse().setBody("""{"message":"Access denied","code":403,"ts":1.7E9}"""))
            assertEquals(AdvanceResult.ErrorEvent(LocalEvent.PianoNoUserFound), repository.checkSubscribe())
        }
    }
}

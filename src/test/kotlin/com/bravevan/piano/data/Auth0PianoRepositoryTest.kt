/*
 * Checks PianoRepository.checkSubscribe against a MockWebServer that the Piano API host is pointed
 * at. It covers the request sent and three answers. A conversion list makes a subscriber only when
 * one of its conversions has user_access.granted true, and a conversion without user_access does
 * not count. A body with code 403 maps to PianoNoUserFound. The Koin context comes from
 * startUserKoin and is stopped after each test.
 */
package com.bravevan.piano.data

import com.bravevan.events.LocalEvent
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.model.AdvanceResult
import com.bravevan.myapplication.di.startUserKoin
import com.bravevan.networkcore.di.HostSetting
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class Auth0PianoRepositoryTest {
    /**
     * startUserKoin starts the Koin context, and this test reads Prefs and PianoRepository from
     * it.
     */
    private val koin = startUserKoin(RuntimeEnvironment.getApplication())
    private val prefs = koin.get<Prefs>()

    @After
    fun stop() = stopKoin()

    @Test
    fun onlyAConversionThatGrantsAccessMakesASubscriber() = runBlocking {
        MockWebServer().use { piano ->
            HostSetting.point("api.piano.example", piano.url("/").toString())
            // The stored token must come back as the user_ref query parameter.
            prefs.auth0IdToken = "id-token-of-the-reader"
            val repository = koin.get<PianoRepository>()

            piano.enqueue(MockResponse().setBody("""{"code":0,"conversions":[{"user_access":{"granted":false}},{"user_access":{"granted":true}}]}"""))
            // The second conversion is granted, so the result is Success(true).
            assertEquals(AdvanceResult.Success(true), repository.checkSubscribe())
            // takeRequest returns the request made by the call just above.
            val request = piano.takeRequest().requestUrl!!
            assertEquals("/api/v3/conversion/list", request.encodedPath)
            assertEquals("umassminutemen", request.queryParameter("aid"))
            assertEquals("id-token-of-the-reader", request.queryParameter("user_ref"))

            // One conversion is not granted and the other has no user_access, so the result is
            // Success(false).
            piano.enqueue(MockResponse().setBody("""{"code":0,"conversions":[{"user_access":{"granted":false}},{}]}"""))
            assertEquals(AdvanceResult.Success(false), repository.checkSubscribe())

            // The HTTP status stays at MockResponse's default of 200, so the failure is carried
            // only by the code field in the body.
            piano.enqueue(MockResponse().setBody("""{"message":"Access denied","code":403,"ts":1.7E9}"""))
            assertEquals(AdvanceResult.ErrorEvent(LocalEvent.PianoNoUserFound), repository.checkSubscribe())
        }
    }
}

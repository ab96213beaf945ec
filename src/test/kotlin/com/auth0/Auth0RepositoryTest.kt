package com.auth0

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.auth0.android.Auth0
import com.auth0.android.lock.Lock
import com.auth0.android.lock.LockActivity
import com.auth0.command.GetUserInfoCommand
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.auth.LoginManger
import com.bravevan.events.LocalEvent
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.networkcore.di.HostSetting
import com.bravevan.payment.billing.revenuecat.command.CheckGlobalPianoSubscriberCommand
import com.bravevan.piano.data.Auth0PianoRepository
import com.bravevan.piano.datasource.RemotePianoPurchaseVerificationDataSource
import com.bravevan.piano.domain.piano.RemoteTermConversion
import com.bravevan.piano.model.adapters.TermConversionAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import server.piano.PianoServer
import server.signin.SignInServer

@RunWith(RobolectricTestRunner::class)
class Auth0RepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val signIn = SignInServer().start()
    private val piano = PianoServer().start()
    private val prefs = Prefs(context)
    private val auth0 = Auth0("umassminutemen-android", "login.accounts.example").apply { networkingClient = HostNetworkingClient() }
    private val loginManger = LoginManger(prefs, auth0)
    private val pianoDataSource = Retrofit.Builder()
        .baseUrl("https://api.piano.example/")
        .client(OkHttpClient.Builder().addInterceptor(HostSetting.interceptor()).build())
        .addConverterFactory(MoshiConverterFactory.create(
            Moshi.Builder().add(KotlinJsonAdapterFactory()).add(RemoteTermConversion::class.java, TermConversionAdapter()).build()
        ))
        .build().create(RemotePianoPurchaseVerificationDataSource::class.java)
    private val repository = Auth0Repository(
        loginManger,
        GetUserInfoCommand(auth0, prefs),
        CheckGlobalPianoSubscriberCommand(Auth0PianoRepository(pianoDataSource, prefs, AffiliateInfo(prefs)), prefs)
    )

    init {
        HostSetting.point("login.accounts.example", signIn.url)
        HostSetting.point("api.piano.example", piano.url)
    }

    @After
    fun stopServers() {
        signIn.stop()
        piano.stop()
    }

    /** Signs in through Lock's form and returns the repository's events up to the last one. */
    private fun signInWithLock(email: String, password: String): List<LocalEvent> {
        val events = mutableListOf<LocalEvent>()
        CoroutineScope(Dispatchers.Unconfined).launch { repository.event.collect { events.add(it) } }
        val intent = Lock.newBuilder(auth0, repository.authenticationCallbackLock)
            .withScope("openid profile email offline_access")
            .setDefaultDatabaseConnection("Username-Password-Authentication")
            .build(context).newIntent(context)
        val form = Robolectric.buildActivity(LockActivity::class.java, intent).setup().get()
        form.window.decorView.findViewWithTag<EditText>("email").setText(email)
        form.window.decorView.findViewWithTag<EditText>("password").setText(password)
        form.window.decorView.findViewWithTag<Button>("submit").performClick()
        val end = System.currentTimeMillis() + 10_000
        while (events.none { it != LocalEvent.Auth0StartLoading } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(form.isFinishing)
        return events
    }

    @Test
    fun aSignInKeepsTheUsersEmailAndInternalId() {
        assertEquals(listOf(LocalEvent.Auth0StartLoading, LocalEvent.Auth0FinishLogin), signInWithLock("reader@publisher.example", "minutemen-1863"))
        assertEquals("reader@publisher.example", prefs.email)
        assertEquals("UM-100231", prefs.uid)
        assertTrue(loginManger.isLoggedIn())
        // Piano knows the reader's conversion, but it grants no access.
        assertFalse(prefs.subscriptionStatus)
    }

    @Test
    fun anAccountPendingDeletionIsNotKept() {
        assertEquals(LocalEvent.Auth0AccountDeleted, signInWithLock("leaving@publisher.example", "goodbye-2026").last())
        assertNull(prefs.email)
        assertFalse(loginManger.isLoggedIn())
    }
}

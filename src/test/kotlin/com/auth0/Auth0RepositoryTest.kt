/*
 * Runs Auth0Repository's sign-in under Robolectric against two local servers, driving the Lock
 * library's own form and recording the events the repository emits. JUnit builds a fresh instance
 * for each test, so the servers and the Koin graph start in the field initializers and are stopped
 * in stopServers. signInWithLock is the shared path. The tests then check the stored preferences
 * and the login state.
 */
package com.auth0

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.auth0.android.Auth0
import com.auth0.android.lock.Lock
import com.auth0.android.lock.LockActivity
import com.bravevan.auth.LoginManger
import com.bravevan.events.LocalEvent
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.myapplication.di.startUserKoin
import com.bravevan.networkcore.di.HostSetting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.piano.PianoServer
import server.signin.SignInServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class Auth0RepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val signIn = SignInServer().start()
    private val piano = PianoServer().start()
    private val koin = startUserKoin(context)
    private val prefs = koin.get<Prefs>()
    private val auth0 = koin.get<Auth0>()
    private val loginManger = koin.get<LoginManger>()
    private val repository = koin.get<Auth0Repository>()

    /**
     * Initializers run in declaration order, so the servers are up and the Koin objects fetched
     * before the hosts are paired with the servers' urls.
     */
    init {
        HostSetting.point("login.accounts.example", signIn.url)
        HostSetting.point("api.piano.example", piano.url)
    }

    @After
    fun stopServers() {
        stopKoin()
        signIn.stop()
        piano.stop()
    }

    /** Signs in through Lock's form and returns the repository's events up to the last one. */
    private fun signInWithLock(email: String, password: String): List<LocalEvent> {
        val events = mutableListOf<LocalEvent>()
        // Unconfined starts collecting on this thread at once, so the collector is in place before
        // the form is built; the job is never cancelled.
        CoroutineScope(Dispatchers.Unconfined).launch { repository.event.collect { events.add(it) } }
        val intent = Lock.newBuilder(auth0, repository.authenticationCallbackLock)
            .withScope("openid profile email offline_access")
            .setDefaultDatabaseConnection("Username-Password-Authentication")
            .build(context).newIntent(context)
        val form = Robolectric.buildActivity(LockActivity::class.java, intent).setup().get()
        form.window.decorView.findViewWithTag<EditText>("email").setText(email)
        form.window.decorView.findViewWithTag<EditText>("password").setText(password)
        form.window.decorView.findViewWithTag<Button>("submit").performClick()
        // Waits at most ten seconds for any event other than Auth0StartLoading, idling the main
        // looper each round so that posted callbacks run; on timeout the list holds only loading
        // events and the callers' assertions fail.
        val end = System.currentTimeMillis() + 10_000
        while (events.none { it != LocalEvent.Auth0StartLoading } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Every outcome, success or error, must close the form.
        assertTrue(form.isFinishing)
        return events
    }

    @Test
    fun aSignInKeepsTheUsersEmailAndInternalId() {
        assertEquals(listOf(LocalEvent.Auth0StartLoading, LocalEvent.Auth0FinishLogin), signInWithLock("reader@publisher.example", "minutemen-1863"))
        assertEquals("reader@publisher.example", prefs.email)
        // The internal id comes from the profile: the next test's empty claims produce an error
        // and no uid.
        assertEquals("UM-100231", prefs.uid)
        assertTrue(loginManger.isLoggedIn())
        // Piano knows the reader's conversion, but it grants no access.
        assertFalse(prefs.subscriptionStatus)
    }

    @Test
    fun aProfileWithoutAnInternalIdEndsTheSignInWithAnError() {
        // One account with empty claims, served by a second sign-in server for this test only.
        val users = File.createTempFile("users", ".json").apply {
            deleteOnExit()
            writeText("""{"claimNamespace": "https://publisher.example/", "users": [{"user_id": "auth0|64a1c0ffee04",
                "email": "new@publisher.example", "password": "first-day-1", "name": "Noa New", "claims": {}}]}""")
        }
        val newcomers = SignInServer(users).start()
        HostSetting.point("login.accounts.example", newcomers.url)
        // The finally block stops this extra server even when an assertion fails.
        try {
            assertEquals(LocalEvent.Auth0GetUserInfoError, signInWithLock("new@publisher.example", "first-day-1").last())
            assertNull(prefs.uid)
        } finally {
            newcomers.stop()
        }
    }

    @Test
    fun anAccountPendingDeletionIsNotKept() {
        // Uses an account from the default server's users.
        assertEquals(LocalEvent.Auth0AccountDeleted, signInWithLock("leaving@publisher.example", "goodbye-2026").last())
        assertNull(prefs.email)
        assertFalse(loginManger.isLoggedIn())
    }
}

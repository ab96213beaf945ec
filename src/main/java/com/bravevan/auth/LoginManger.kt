package com.bravevan.auth

import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.result.Credentials
import com.bravevan.firebase.core.prefs.Prefs
import timber.log.Timber

/**
 * The Auth0 session, kept in prefs. A user is signed in once both the tokens and the profile's
 * internal id are kept.
 */
class LoginManger(private val prefs: Prefs, private val auth0: Auth0) {

    fun isLoggedIn(): Boolean = !prefs.auth0IdToken.isNullOrEmpty() && !prefs.uid.isNullOrEmpty()

    fun saveCredentials(credentials: Credentials) {
        prefs.auth0IdToken = credentials.idToken
        prefs.auth0AccessToken = credentials.accessToken
        prefs.auth0RefreshToken = credentials.refreshToken
    }

    /** Forgets the session and the user; with revoke, Auth0 also ends the refresh token's session. */
    fun logout(revoke: Boolean) {
        val refreshToken = prefs.auth0RefreshToken
        if (revoke && refreshToken != null) {
            AuthenticationAPIClient(auth0).revokeToken(refreshToken).start(object : Callback<Void?, AuthenticationException> {
                override fun onSuccess(result: Void?) = Unit

                override fun onFailure(error: AuthenticationException) {
                    Timber.e("*** Auth0 revoke error ${error.getDescription()}")
                }
            })
        }
        prefs.auth0IdToken = null
        prefs.auth0AccessToken = null
        prefs.auth0RefreshToken = null
        prefs.email = null
        prefs.uid = null
        prefs.auth0ProfileId = null
        prefs.subscriptionStatus = false
    }
}

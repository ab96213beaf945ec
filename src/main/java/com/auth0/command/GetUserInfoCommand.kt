package com.auth0.command

import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.model.AdvanceResult
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Fetches the signed-in user's Auth0 profile; UserInfoCallback keeps its email, profile id and
 * internal id in prefs, or tells why not.
 */
class GetUserInfoCommand(private val auth0: Auth0, val prefs: Prefs) {

    suspend fun execute(accessToken: String): AdvanceResult<Boolean> = suspendCancellableCoroutine { cont ->
        AuthenticationAPIClient(auth0).userInfo(accessToken).start(UserInfoCallback(cont, this))
    }
}

package com.auth0.command

import com.bravevan.events.LocalEvent
import com.bravevan.model.AdvanceResult
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.result.UserProfile
import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber
import kotlin.coroutines.resume

class UserInfoCallback(val cont: CancellableContinuation<AdvanceResult<Boolean>>, private val command: GetUserInfoCommand) :
    Callback<UserProfile, AuthenticationException> {
    override fun onFailure(error: AuthenticationException) {
        Timber.d("*** Auth0 userInfo Error" + error.getDescription())
        cont.resume(AdvanceResult.ErrorEvent(LocalEvent.Auth0GetUserInfoError))
    }

    override fun onSuccess(payload: UserProfile) {
        val extraInfo = payload.getExtraInfo()

        // firstOrNull() yields null when no key ends with the internal-id suffix. The
        // deletion claim is optional, and only its presence matters.
        val uidKey = extraInfo.filter { it.key.endsWith(AuthClaimSuffix.InternalId.rawValue) }.keys.firstOrNull()
        val accountDeletedKey = extraInfo.filter { it.key.endsWith(AuthClaimSuffix.PendingDeletion.rawValue) }.keys.firstOrNull()

        // A pending-deletion claim resumes before any prefs are written, so stored email, profile
        // id and uid stay as they were.
        if (accountDeletedKey != null) {
            cont.resume(AdvanceResult.ErrorEvent(LocalEvent.Auth0AccountDeleted))
        } else {
            // A missing or non-String uid claim resumes with an error before any prefs are written.
            val uid = uidKey?.let { extraInfo[it] } as? String
            if (uid == null) {
                cont.resume(AdvanceResult.ErrorEvent(LocalEvent.Auth0GetUserInfoError))
                return
            }
            command.prefs.email = payload.email
            command.prefs.auth0ProfileId = payload.getId()
            command.prefs.uid = uid

            cont.resume(AdvanceResult.Success(true))
        }
    }
}

/*
 * Turns a Lock sign-in into steps run on the main thread and reports each outcome on event. Lock
 * calls authenticationCallbackLock: success launches signIn, and failure emits an error at once.
 * Both paths write to one shared flow that keeps no replay, so only collectors present at that
 * moment see an event.
 */
package com.auth0

import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.lock.LockCallback
import com.auth0.android.result.Credentials
import com.auth0.command.GetUserInfoCommand
import com.bravevan.auth.LoginManger
import com.bravevan.events.LocalEvent
import com.bravevan.model.AdvanceResult
import com.bravevan.payment.billing.revenuecat.command.CheckGlobalPianoSubscriberCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The sign-in after Lock: Lock hands the credentials to authenticationCallbackLock, then the
 * session is kept, the profile fetched and Piano asked for the user's access, in turn. event tells
 * how it went: Auth0StartLoading, then Auth0FinishLogin or the event of the step that failed.
 */
class Auth0Repository(
    private val loginManger: LoginManger,
    private val getUserInfoCommand: GetUserInfoCommand,
    private val checkGlobalPianoSubscriberCommand: CheckGlobalPianoSubscriberCommand
) {
    /**
     * SupervisorJob keeps one failed sign-in job from cancelling the scope, so later launches
     * still start.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * With no replay, events emitted while nothing collects are dropped. The 16 extra slots let
     * tryEmit succeed without suspending while collectors lag.
     */
    private val _event = MutableSharedFlow<LocalEvent>(extraBufferCapacity = 16)
    val event: Flow<LocalEvent> = _event

    val authenticationCallbackLock: LockCallback = object : LockCallback {
        override fun onAuthentication(credentials: Credentials) {
            scope.launch { signIn(credentials) }
        }

        override fun onError(error: AuthenticationException) {
            Timber.e("*** Auth0 Lock error ${error.getDescription()}")
            // tryEmit is used because onError cannot suspend. Its result is ignored, so the event
            // is lost if all 16 slots are full.
            _event.tryEmit(LocalEvent.Auth0ExceptionError)
        }
    }

    private suspend fun signIn(credentials: Credentials) {
        _event.emit(LocalEvent.Auth0StartLoading)
        // The tokens stay saved even when a later step fails. LoginManger.isLoggedIn also needs
        // prefs.uid.
        loginManger.saveCredentials(credentials)
        // Piano is asked only after the profile fetch succeeds. A failed fetch passes its own
        // result through, so one failure yields one event.
        val result = when (val userInfo = getUserInfoCommand.execute(credentials.accessToken)) {
            is AdvanceResult.Success -> checkGlobalPianoSubscriberCommand.execute()
            else -> userInfo
        }
        // An ErrorEvent carries the event to send. A plain Error from either step becomes
        // Auth0CheckSubscriberError.
        _event.emit(
            when (result) {
                is AdvanceResult.Success -> LocalEvent.Auth0FinishLogin
                is AdvanceResult.ErrorEvent -> result.event
                is AdvanceResult.Error -> LocalEvent.Auth0CheckSubscriberError
            }
        )
    }
}

/*
 * Turns authentication events from the repository into one-shot UI signals, and builds the Lock
 * login screen configuration. On creation it collects the repository's event flow in
 * viewModelScope for the view model's lifetime. Error events become user-facing messages,
 * finish-login becomes a close signal and loading start becomes a verification signal. The view
 * observes the exposed SingleLiveEvent getters. showClassicLock posts a configured builder, and
 * the repository's callback receives the login result.
 */
package com.bravevan.myapplication.ui.auth0

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.events.LocalEvent
import com.bravevan.events.NotificationsBus
import com.bravevan.firebase.core.user.UserService
import com.bravevan.myapplication.utils.SingleLiveEvent
import com.auth0.Auth0Repository
import com.auth0.android.Auth0
import com.auth0.android.lock.Lock
import com.auth0.android.lock.LockCallback
import kotlinx.coroutines.launch

class Auth0ViewModel(
    private val auth0: Auth0,
    private val auth0Repository: Auth0Repository,
    private  val notificationsBus: NotificationsBus,
    val userService: UserService
    ) :  ViewModel() {
    /**
     * Holds the builder rather than a built Lock, so building is left to whoever observes it.
     */
    private val showLock = SingleLiveEvent<Lock.Builder>()

    private val errorMessage = SingleLiveEvent<String>()
    private val accountDeleted = SingleLiveEvent<Unit>()
    private val close = SingleLiveEvent<Unit>()
    private val startVerification = SingleLiveEvent<Unit>()

    init {
        viewModelScope.launch {
            // collect suspends until viewModelScope is cancelled. Because each branch uses
            // postValue, several posts to one event before the main thread runs deliver only the
            // last value.
            auth0Repository.event.collect{
                // Event types without a branch fall through to the empty else and are ignored.
                when(it) {
                        is LocalEvent.Auth0SaveUserCredentialsError ->{
                            errorMessage.postValue("Not able to save user information")
                        }
                        is LocalEvent.Auth0RefreshTokenError ->{
                            errorMessage.postValue("Error")
                        }
                        is LocalEvent.Auth0GetUserInfoError ->{
                            errorMessage.postValue("Not able to get user information")
                        }
                        is LocalEvent.Auth0CheckSubscriberError ->{
                            errorMessage.postValue("Not able to sync with backend")
                        }
                        is LocalEvent.Auth0FinishLogin ->{
                            close.postValue(Unit)
                        }
                        is LocalEvent.Auth0StartLoading ->{
                            startVerification.postValue(Unit)
                        }
                        is LocalEvent.PianoNoUserFound ->{
                            // Shares the message used for Auth0GetUserInfoError, so the screen
                            // cannot tell these two cases apart.
                            errorMessage.postValue("Not able to get user information")
                        }
                        is LocalEvent.Auth0ExceptionError ->{
                            errorMessage.postValue("Login Error from provider")
                        }
                        is LocalEvent.Auth0AccountDeleted -> {
                            // Sign out locally before signalling, so the screen reacting to
                            // accountDeleted follows a logout.
                            userService.logout(false)
                            accountDeleted.postValue(Unit)
                        }
                        else -> {}
                }
            }
        }
    }
    fun getShowLock(): SingleLiveEvent<Lock.Builder> = showLock

    fun getErrorMessage(): SingleLiveEvent<String> = errorMessage

    fun getAccountDeleted(): SingleLiveEvent<Unit> = accountDeleted

    fun getClose(): SingleLiveEvent<Unit> = close

    fun getStartVerification(): SingleLiveEvent<Unit> = startVerification
    fun showClassicLock(params: MutableMap<String, String>) {
        // The cast is nullable, so a null callback passes through, while a non-null object of
        // another type throws ClassCastException.
        val builder:Lock.Builder = Lock.newBuilder(auth0, this.auth0Repository.authenticationCallbackLock as LockCallback?)
            .withScheme("advance.auth0")
        builder.closable(true)
        // offline_access asks the provider to also return a refresh token.
        builder.withScope("openid profile email offline_access")
        builder.useLabeledSubmitButton(true)
        builder.loginAfterSignUp(true)
        // The caller's map is attached to the authentication requests.
        builder.withAuthenticationParameters(params)
        builder.setDefaultDatabaseConnection("Username-Password-Authentication")

        showLock.postValue(builder)
    }

    /**
     * Broadcasts independently of repository events, so callers choose when login is announced.
     */
    fun publish(){
        notificationsBus.broadcast(
            LocalEvent.LoginUserEvent
        )
    }
}

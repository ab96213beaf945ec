/*
 * Listens on the notifications bus from the moment the view model is created, and posts
 * closePrompt when a LoginUserEvent arrives.
 */
package com.bravevan.myapplication.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.events.LocalEvent
import com.bravevan.events.NotificationsBus
import com.bravevan.myapplication.utils.SingleLiveEvent
import kotlinx.coroutines.launch

/**
 * The sign-in prompt closes itself once the reader has signed in.
 */
class LoginPromptScreenViewModel(notificationsBus: NotificationsBus) : ViewModel() {

    /**
     * It uses postValue, so it can be sent from whatever thread the bus delivers on.
     */
    val closePrompt = SingleLiveEvent<Unit>()

    init {
        viewModelScope.launch {
            notificationsBus.listen { if (it == LocalEvent.LoginUserEvent) closePrompt.postValue(Unit) }
        }
    }
}

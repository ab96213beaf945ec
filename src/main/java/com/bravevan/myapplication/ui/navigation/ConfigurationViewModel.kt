/*
 * Turns configuration and remote-config events into startup state for the screen. The init block
 * starts the repository and collects its event flow for the ViewModel's lifetime, mapping each
 * event to LiveData signals. A FirebaseUpdated event decides whether a forced or a recommended
 * update prompt is posted, and it sets isInit; after that, onResume repeats only the forced check.
 * Prefs also back read-only helpers for the consent string and night mode.
 */
package com.bravevan.myapplication.ui.navigation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.remoteConfig.AdvanceRemoteConfig
import com.bravevan.myapplication.mangers.network.NetworkConnectivityManager
import com.bravevan.networkcore.repository.ConfigurationRepository
import com.bravevan.networkcore.repository.NewsNetworkEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConfigurationViewModel(
    val context: Application,
    private val configurationRepository: ConfigurationRepository,
    val prefs: Prefs,
    private val manager: NetworkConnectivityManager,
    private val advanceRemoteConfig: AdvanceRemoteConfig
) : AndroidViewModel(context) {

    /**
     * Stays false until the first FirebaseUpdated event, so onResume shows nothing before remote
     * config has been handled.
     */
    var isInit = false

    /**
     * Carries the message and whether a later button is shown; the flag is true only for
     * recommended updates.
     */
    val firebaseUpdatedLiveData = MutableLiveData<Pair<String, Boolean>>()
    val startSplashLiveData = MutableLiveData<Boolean>()
    val configUpdatedLiveData = MutableLiveData<Unit>()
    val updateMobileId = MutableLiveData<Unit>()

    init {
        configurationRepository.startApp()
        viewModelScope.launch {
            observeConfigurationFlow()
        }
    }

    fun onResume() {
        if (isInit)
            forceUpdate()
    }

    private fun forceUpdate() {
        // The versions are compared as Strings, character by character: "2.0" or "1.0.1" passes,
        // and "1.0" does not.
        if (advanceRemoteConfig.forceVersion > "1.0") {
            broadcastWarning(advanceRemoteConfig.forceMessage)
        }
    }

    private fun broadcastWarning(firebaseMessage: String, isShowUpdateLaterButton: Boolean = false) {
        firebaseUpdatedLiveData.postValue(firebaseMessage to isShowUpdateLaterButton)
    }

    fun getCCPA(): String {
        val consentPrefix = "1Y"
        // If prefs.adsUserInformation is true the result is "1YYY", and if it is false the result
        // is "1YNY"; only the third character changes.
        return "$consentPrefix${if (prefs.adsUserInformation) "Y" else "N"}Y"
    }

    fun isNightModeEnabled(): Boolean {
        return prefs.nightModeEnabled
    }

    private suspend fun observeConfigurationFlow() {
        // collect suspends for as long as the flow emits, so it runs inside the launch from init
        // and is cancelled with viewModelScope.
        configurationRepository.event.collect {
            if (it == NewsNetworkEvent.ConfigUpdated) {
                configUpdatedLiveData.postValue(Unit)
                startSplashLiveData.postValue(false)
                // The delay runs in a separate coroutine, so the one-second wait before
                // updateMobileId does not hold up handling of the next event.
                viewModelScope.launch {
                    delay(1000)
                    updateMobileId.postValue(Unit)
                }
            } else if (it == NewsNetworkEvent.FirebaseUpdated) {
                checkFirebaseUpdateDialog()
            } else if (it == NewsNetworkEvent.ConfigError) {
                // A config error posts configUpdatedLiveData only when the manager reports no
                // connection; while connected, the error posts nothing.
                if (manager.isConnected() == false) {
                    configUpdatedLiveData.postValue(Unit)
                }
            }
        }
    }

    private fun checkFirebaseUpdateDialog() {
        isInit = true
        if (advanceRemoteConfig.forceVersion > "1.0") {
            broadcastWarning(advanceRemoteConfig.forceMessage)
        }else if (advanceRemoteConfig.recommendVersion > "1.0") {
            broadcastWarning(advanceRemoteConfig.recommendMessage, true)
        }
    }
}

/*
 * Turns connectivity changes and bus notifications into one-shot LiveData events for the UI. The
 * network listener is registered in init and removed in onCleared, so it lives only as long as the
 * view model. The bus is listened to in viewModelScope, so that coroutine is cancelled when the
 * view model is cleared. Data sync runs only when initDataSync is called.
 */
package com.bravevan.myapplication.ui.navigation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.events.LocalEvent
import com.bravevan.events.NotificationsBus
import com.bravevan.myapplication.utils.SingleLiveEvent
import com.bravevan.networkcore.commands.SyncDataCommand
import com.bravevan.networkcore.repository.ConfigurationRepository
import com.bravevan.utils.NetworkUtils
import com.bravevan.utils.NetworkUtilsImpl
import kotlinx.coroutines.launch

class AppViewModel(
    context: Application,
    private val configurationRepository: ConfigurationRepository,
    private val networkUtils: NetworkUtils,
    private val notificationsBus: NotificationsBus,
    private val syncDataCommand: SyncDataCommand
) : ViewModel() {

    val startSubscriptionScreen = SingleLiveEvent<Unit>()
    val closeArticle = SingleLiveEvent<Unit>()
    val onNoInternet = SingleLiveEvent<Unit>()
    val onInternet = SingleLiveEvent<Unit>()
    val events = SingleLiveEvent<String>()
    val visibilityAdBanner = SingleLiveEvent<Int>()

    /**
     * postValue hands values to the main thread, so these callbacks may run on any thread.
     */
    private val network = object : NetworkUtilsImpl.NetWorkListener {
        override fun onConnected() {
            onInternet.postValue(Unit)
        }

        override fun onDisConnected() {
            onNoInternet.postValue(Unit)
        }
    }

    fun isNetworkConnected(): Boolean = networkUtils.isNetworkConnected()

    /**
     * For example, {"bcid" to "abc"} runs the sync with "abc", while a missing key, "" or "  "
     * does nothing.
     */
    fun initDataSync(params: Map<String, String>) {
        params["bcid"]?.let {
            if (it.isBlank().not()) {
                syncDataCommand.execute(it)
            }
        }

    }

    init {
        networkUtils.addNetWorkListener(network)

        viewModelScope.launch {
            notificationsBus.listen {
                // Bus events other than CloseArticle are ignored.
                if (it == LocalEvent.CloseArticle) closeArticle.postValue(Unit)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // This must be the same object instance that was registered in init, or the listener stays
        // attached.
        networkUtils.removeNetWorkListener(network)
    }
}

package com.sydalor.core

import android.net.ConnectivityManager
import android.net.Network
import android.util.Log

import io.ktor.client.features.HttpRequestTimeoutException

import java.net.ConnectException
import java.net.UnknownHostException

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Type that will manage connectivity status.
 *
 * @property connectivityState Used for internal validation for connectivity status use case
 * @property networkCallback Updates [connectivityState] when the network becomes available or is lost
 */
object ConnectivityStatus {
    /**
     * Starts false, so connectivity reads as lost until onAvailable is first delivered.
     */
    val connectivityState = MutableStateFlow(false)

    /**
     * Holds one flag rather than per-network state, so whichever of onAvailable or onLost arrives
     * last decides the value.
     */
    val networkCallback: ConnectivityManager.NetworkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                Log.d("Connectivity status", "Connected")
                connectivityState.value = true
            }

            override fun onLost(network: Network) {
                Log.d("Connectivity status", "Disconnected")
                connectivityState.value = false
            }
        }

    /**
     * Compares exception with predefined list of exceptions
     * and returns true if found, otherwise, false
     * @param error throwable/exception object to compare
     * @return boolean
     */
    fun isNetworkError(error: Throwable): Boolean =
        error is HttpRequestTimeoutException || error is UnknownHostException || error is ConnectException
}

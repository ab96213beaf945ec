/*
 * Tracks whether Wi-Fi or cellular connectivity is available and passes changes on to registered
 * listeners. Constructing the object registers a network callback, which forwards onAvailable and
 * onLost to every listener as onConnected and onDisconnected. isConnected answers a one-off query
 * instead of waiting for events. A broadcast receiver that forwards the same way, based on the
 * active network, is also defined.
 */
package com.bravevan.myapplication.mangers.network

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Helper class for monitoring the availability of the network
 */
class NetworkConnectivityManager(context: Application) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Copy-on-write lets listeners be added or removed from any thread, even while a callback is
     * looping; each loop works on a snapshot.
     */
    private val connectivityListeners: MutableList<NetworkConnectivityListener> = CopyOnWriteArrayList()

    private val networkStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connectivityManager != null) {
                @Suppress("DEPRECATION")
                val activeNetwork = connectivityManager.activeNetworkInfo
                @Suppress("DEPRECATION")
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting) {
                    connectivityListeners.forEach { listener ->
                        listener.onConnected()
                    }
                } else {
                    connectivityListeners.forEach { listener ->
                        listener.onDisconnected()
                    }
                }
            }
        }
    }

    /**
     * These fire once per matching network. With Wi-Fi and cellular both up, listeners get two
     * onConnected calls, and losing one network sends onDisconnected even though the other may
     * still be up.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            connectivityListeners.forEach { listener -> listener.onConnected() }
        }

        override fun onLost(network: Network) {
            connectivityListeners.forEach { listener -> listener.onDisconnected() }
        }
    }

    init {
        // The request matches networks using either Wi-Fi or cellular transport; other transports,
        // such as Ethernet, do not trigger the callback.
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build(),
            networkCallback
        )
    }

    /**
     * Indicates whether network connectivity exists and it is possible to establish connections and pass data
     *
     * @return status if there is a network connection available
     */
    fun isConnected(): Boolean? {
        // From API 29 up, returns true on the first network that declares the internet capability,
        // without checking that it is validated. Older versions fall back to the active network,
        // and no active network gives false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            connectivityManager.allNetworks.forEach { network ->
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                networkCapabilities?.let {
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        return true
                    }
                }
            }
            return false
        } else {
            @Suppress("DEPRECATION")
            return connectivityManager.activeNetworkInfo?.isConnected ?: false
        }
    }

    fun addNetworkConnectivityListener(listener: NetworkConnectivityListener) {
        connectivityListeners.add(listener)
    }

    fun removeNetworkConnectivityListener(listener: NetworkConnectivityListener) {
        connectivityListeners.remove(listener)
    }

    interface NetworkConnectivityListener {
        fun onConnected()

        fun onDisconnected()
    }

}

/*
 * Tracks connectivity by registering one callback with the system connectivity service at
 * construction, for networks with cellular or Wi-Fi transport. The callback forwards its available
 * and lost events to every listener in a thread-safe list. isNetworkConnected is a separate,
 * on-demand check that does not use the callback's events.
 */
package com.bravevan.utils

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import java.util.concurrent.CopyOnWriteArrayList

class NetworkUtilsImpl(application: Application) : NetworkUtils {

    private val connectivityManager: ConnectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Copy-on-write, so the system callback can iterate the list while listeners are added or
     * removed on another thread without a ConcurrentModificationException.
     */
    private val networkListeners = CopyOnWriteArrayList<NetWorkListener>()

    private val network: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            networkListeners.forEach { it.onConnected() }
        }

        override fun onLost(network: Network) {
            networkListeners.forEach { it.onDisConnected() }
        }
    }

    init {
        val builder = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        connectivityManager.registerNetworkCallback(builder.build(), network)
    }

    override fun addNetWorkListener(listener: NetWorkListener) {
        networkListeners.add(listener)
    }

    override fun removeNetWorkListener(listener: NetWorkListener) {
        networkListeners.remove(listener)
    }

    override fun isNetworkConnected(): Boolean {
        // Above API 28 it checks every known network for the internet capability, and a network
        // whose capabilities are null counts as not connected; older versions rely on the active
        // network's connected flag.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            connectivityManager.allNetworks.any { network ->
                connectivityManager.getNetworkCapabilities(network)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
            }
        } else {
            val activeNetwork = connectivityManager.activeNetworkInfo
            activeNetwork != null && activeNetwork.isConnected
        }
    }

    interface NetWorkListener {
        fun onConnected()
        fun onDisConnected()
    }
}

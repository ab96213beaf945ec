/*
 * Lets callers add or remove network listeners and query connectivity.
 */
package com.bravevan.utils

interface NetworkUtils {
    fun addNetWorkListener(listener: NetworkUtilsImpl.NetWorkListener)
    fun removeNetWorkListener(listener: NetworkUtilsImpl.NetWorkListener)
    fun isNetworkConnected(): Boolean
}

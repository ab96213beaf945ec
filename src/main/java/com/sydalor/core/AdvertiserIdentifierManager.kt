/*
 * Reads the device advertising ID by binding to the Google Play services identifier service and
 * querying it over a binder. It returns null when the application context, the store package or
 * the service is missing, when any step throws, or when limit-ad-tracking is on. The binder
 * arrives from the connection callback through a blocking queue, so the call must run off the main
 * thread; on the main thread it throws.
 */
package com.sydalor.core

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder
import android.os.Looper

class AdvertiserIdentifierManager {
    @Suppress("DEPRECATION")
    suspend fun getAdvertisingId(): String? {

        val context = CoreUtil.applicationContext ?: return null
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw IllegalStateException("Cannot be called from the main thread")
        }
        try {
            val pm: PackageManager = context.packageManager
            pm.getPackageInfo("com.android.vending", 0)
        } catch (e: Throwable) {
            return null
        }
        var connection: AdvertisingIdClient.ServiceConnectionBinder? = null
        var adInfo: AdvertisingIdClient.Info? = null
        try {
            connection = if (AdvertisingIdClient.isGmsEnabled(context)) {
                val localConnection = AdvertisingIdClient.ServiceConnectionBinder()
                val intent = Intent("com.google.android.gms.ads.identifier.service.START")
                intent.setPackage("com.google.android.gms")
                try {
                    if (context.bindService(
                            intent,
                            localConnection,
                            Context.BIND_AUTO_CREATE
                        )
                    ) localConnection else null
                } catch (e: Throwable) {
                    null
                }
            } else null
            if (connection != null) {
                if (connection.bound) throw IllegalStateException() else connection.bound = true
                // take() blocks with no timeout until onServiceConnected puts the binder.
                val service: IBinder? = connection.binders.take()
                if (service != null) {
                    val remoteInterface = service.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                    // queryLocalInterface returns an object only when the service lives in this
                    // process; otherwise calls go through the Parcel-based proxy.
                    val adInterface = if (remoteInterface is AdvertisingIdClient.Req) {
                        remoteInterface
                    } else {
                        AdvertisingIdClient.Req.ReqBinder.ReqHandler(service)
                    }
                    adInfo = AdvertisingIdClient.Info(
                        adInterface.getId(),
                        adInterface.isLimitAdTrackingEnabled(true)
                    )
                }
            }
        } catch (e: Throwable) {
            // nothing to do here
        }
        // The service is unbound even when the query threw, because errors above are swallowed
        // first.
        if (connection != null) {
            context.unbindService(connection)
        }
        // When limit-ad-tracking is on, the result is null even if an ID was read.
        return if (adInfo != null && !adInfo.limitAdTracking) {
            adInfo.advertisingId
        } else null
    }
}

/*
 * Supplies the pieces AdvertiserIdentifierManager uses: a check that the Google Play services
 * package is enabled, a result holder, a hand-written binder proxy that marshals calls to the
 * identifier service, and a ServiceConnection that passes the connected binder to a waiting thread
 * through a queue. The proxy writes the interface token before any arguments and reads the
 * exception header before the result, following the standard AIDL parcel order.
 */
package com.sydalor.core

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

internal object AdvertisingIdClient {
    fun isGmsEnabled(context: Context?): Boolean {
        return try {
            // A null context throws from !! and, like a missing package, is caught and reported as
            // false.
            context!!.packageManager.getApplicationInfo("com.google.android.gms", 0).enabled
        } catch (e: Throwable) {
            false
        }
    }

    internal class Info(val advertisingId: String?, val limitAdTracking: Boolean)
    interface Req : IInterface {
        fun getId(): String?
        fun isLimitAdTrackingEnabled(paramBoolean: Boolean): Boolean
        abstract class ReqBinder : Binder(), Req {
            class ReqHandler(private val remote: IBinder) : Req {
                override fun asBinder(): IBinder {
                    return remote
                }

                override fun getId(): String? {
                    val data = Parcel.obtain()
                    val reply = Parcel.obtain()
                    var id: String? = null
                    try {
                        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                        // Flags 0 makes a synchronous call; readException rethrows a remote
                        // failure before the string is read, and finally recycles both parcels in
                        // either case.
                        remote.transact(1, data, reply, 0)
                        reply.readException()
                        id = reply.readString()
                    } finally {
                        reply.recycle()
                        data.recycle()
                    }
                    return id
                }

                override fun isLimitAdTrackingEnabled(paramBoolean: Boolean): Boolean {
                    val data = Parcel.obtain()
                    val reply = Parcel.obtain()
                    var limitAdTracking = false
                    try {
                        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                        // The boolean is sent as an int, 1 or 0, and a non-zero reply int is read
                        // back as true.
                        data.writeInt(if (paramBoolean) 1 else 0)
                        remote.transact(2, data, reply, 0)
                        reply.readException()
                        limitAdTracking = 0 != reply.readInt()
                    } finally {
                        reply.recycle()
                        data.recycle()
                    }
                    return limitAdTracking
                }
            }

            companion object
        }
    }

    internal class ServiceConnectionBinder() : ServiceConnection {
        var bound = false
        /**
         * The queue is unbounded, so put never blocks the connection callback; the manager takes
         * one binder from it.
         */
        val binders: BlockingQueue<IBinder?> = LinkedBlockingQueue()
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            try {
                binders.put(service)
            } catch (localInterruptedException: InterruptedException) {
                // nothing to do here
            }
        }

        override fun onServiceDisconnected(
            name: ComponentName) {
        }
    }
}

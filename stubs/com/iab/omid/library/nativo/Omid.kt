// Stand-in for the IAB Open Measurement SDK (partner build "nativo"): activation.
package com.iab.omid.library.nativo

import android.content.Context

object Omid {
    @Volatile
    var isActive = false
        private set

    fun activate(context: Context?) {
        requireNotNull(context) { "Application context is null" }
        isActive = true
    }
}

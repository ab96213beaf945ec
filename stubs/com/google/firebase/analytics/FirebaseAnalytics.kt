// Stands in for Firebase Analytics (firebase-analytics, not served here): events and user properties are
// written to the log under the tag "FA" and kept for the process.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    private val userProperties = mutableMapOf<String, String?>()

    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.sorted()?.associateWith { params.get(it) }.orEmpty()
        Log.i("FA", "event $name $values user $userProperties")
    }

    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}

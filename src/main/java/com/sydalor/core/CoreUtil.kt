package com.sydalor.core

import android.content.Context

/**
 * The application context the SDK was started with, the app's version and id, the SDK's version,
 * and the SDK's own stored values.
 */
object CoreUtil {
    private const val SDK_VERSION = "android-6.0.0"

    var applicationContext: Context? = null

    fun getBundleId(): String? = applicationContext?.packageName

    fun getAppVersion(): String? = try {
        applicationContext?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName }
    } catch (e: Exception) {
        null
    }

    fun getSdkVersion(): String = SDK_VERSION

    private fun prefs() = applicationContext?.getSharedPreferences("ntv_sdk", Context.MODE_PRIVATE)

    fun getStoredValue(key: String): String? = prefs()?.getString(key, null)

    /** A null value removes the key. */
    fun storeValue(key: String, value: String?) {
        prefs()?.edit()?.putString(key, value)?.apply()
    }
}

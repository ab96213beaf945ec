package com.bravevan.firebase

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object Constant {

    /**
     * The device's node name under "devices" in the Realtime Database: its ANDROID_ID.
     */
    @SuppressLint("HardwareIds")
    fun deviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}

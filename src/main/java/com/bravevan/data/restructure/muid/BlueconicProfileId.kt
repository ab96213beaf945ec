/*
 * Gets and sets one BlueConic profile property per call, addressed by the key's property name,
 * through the BlueConic client for the given activity.
 */
package com.bravevan.data.restructure.muid

import android.app.Activity
import com.blueconic.BlueConicClientFactory

/**
 * Reads and writes values of the reader's BlueConic profile.
 */
class BlueconicProfileId {

    fun getBlueConicKey(key: BlueConicKey, activity: Activity): String? =
        BlueConicClientFactory.getInstance(activity).getProfileValue(key.property)

    fun setBlueConicKey(value: String, key: BlueConicKey, activity: Activity) {
        BlueConicClientFactory.getInstance(activity).setProfileValue(key.property, value)
    }
}

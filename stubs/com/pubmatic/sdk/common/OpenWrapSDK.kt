// Stand-in for PubMatic OpenWrap: the SDK's settings. Plain stand-in: its banners serve no ad, so the
// settings are taken and not used.
package com.pubmatic.sdk.common

import com.pubmatic.sdk.common.models.POBApplicationInfo

object OpenWrapSDK {
    @JvmStatic
    fun setApplicationInfo(info: POBApplicationInfo) {
    }

    @JvmStatic
    fun setCCPA(ccpa: String?) {
    }
}

// Stand-in for PubMatic OpenWrap: the SDK's settings, kept for its banners.
package com.pubmatic.sdk.common

import com.pubmatic.sdk.common.models.POBApplicationInfo

object OpenWrapSDK {
    var applicationInfo: POBApplicationInfo? = null
        private set
    var ccpa: String? = null
        private set

    @JvmStatic
    fun setApplicationInfo(info: POBApplicationInfo) {
        applicationInfo = info
    }

    @JvmStatic
    fun setCCPA(ccpa: String?) {
        this.ccpa = ccpa
    }
}

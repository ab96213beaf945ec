// Stand-in for PubMatic OpenWrap: the application's description sent with ad requests.
package com.pubmatic.sdk.common.models

import java.net.URL

class POBApplicationInfo {
    var storeURL: URL? = null
}

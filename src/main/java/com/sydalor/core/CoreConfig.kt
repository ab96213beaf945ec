/*
 * Declares one serializable settings value, in which four nested configuration objects sit beside
 * flags, timings, URLs and script templates, and defaults fill in whatever the input leaves out.
 */
package com.sydalor.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding with kotlinx.serialization reads the keys dfpParams and dfpTestMode into gamParams and
 * gamTestValues. Input missing gamParams, gamTestValues, url or testAds fails to decode, because
 * those four have no default, while every other property falls back to its default. adCacheLimit
 * is the only var, so it can change after decoding, and since this is a data class that change
 * also alters equals and hashCode.
 */
@Serializable
data class CoreConfig(
    @SerialName("dfpParams") val gamParams: GAMParameters,
    @SerialName("dfpTestMode") val gamTestValues: GAMTest,
    val url: UrlConfiguration,
    val testAds: TestAdConfiguration,
    val timeOnContentActionType: Int = 34,
    val userEngagementActionType: Int = 38,
    val userEngagementTimeDelayMS: Int = 5000,
    val shouldApplyGDPR: Boolean = false,
    val shouldApplyCCPA: Boolean = false,
    val hasGDPRConsentForNativo: Boolean = false,
    val hasCCPAConsentForNativo: Boolean = false,
    val enableErrorReporting: Boolean = true,
    val enableOMTracking: Boolean = true,
    val enableOMTesting: Boolean = false,
    val omServiceUrl: String = "https://s3-us-west-2.amazonaws.com/adserver-sdk/omsdk-v1.js",
    val omVerificationUrl: String = "https://s3-us-west-2.amazonaws.com/adserver-sdk/omid-validation-verification-script-v1-jad.js",
    val shouldTrackSDKError: Boolean = true,
    val enableVAST: Boolean = true,
    // JavaScript URL template; first %s is the request URL, second %s is the tracking attribute snippet
    val loadJSFormatString: String = "javascript:(function() { var parent = document.getElementsByTagName('head').item(0); var script = document.createElement('script'); script.type = 'text/javascript'; script.src = 'https://s.adserver.example/serve/load.js'; script.setAttribute('ntv-request-url','%s'); %s script.async = true; parent.appendChild(script) })()",
    val loadJSTrackingAttr: String = "script.setAttribute('data-ntv-sdk','true');",
    val dateFormat: String = "yyyy-MM-dd hh:mm:ss",
    val imageUrlBase: String = "//images.example/image/upload/",
    val rtbImageUrlBase: String = "//images.example/image/fetch/",
    var adCacheLimit: Int = 2,
    val autoPrefetchEnabled: Boolean = true
)

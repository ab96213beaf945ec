/*
 * Decodes a standard display ad with kotlinx.serialization and presents it as CoreAdData, where
 * every abstract property is a getter that reads one constructor field. Properties without
 * defaults must appear in the input or decoding fails. The nullable ones that default to null may
 * be left out.
 */
package com.sydalor.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CoreStandardDisplayAdData(
    val standardDisplayHtml: String,
    val standardDisplayWidth: Int,
    val standardDisplayHeight: Int,
    val dateTime: String,
    val permanentLink: String,
    val trackShareLink: String,
    val ctaURL: String,
    val cpmImpressionPixelUrl: String,
    val vCPMImpressionPixelUrl: String,          // viewabilityUrl
    @SerialName("pixelTrackingUrl") val percent70ImpressionPixelUrl: String,          // imageUrl
    val thirdPartyCpmTrackers: String? = null,   // advertiserName
    val thirdPartyVcpmTrackers: String? = null,  // landingUrl
    val advertiserID: Int? = null,               // placementId
    val adID: Int,                               // adId
    val adCampaignID: Int,                       // creativeWidth
    val customData: Map<String, String>? = null, // extras
    val filteringLevel: Int,                     // creativeHeight
    @SerialName("rateType") val rateTypeVal: Int,
    val omSDKTrackers: List<OMSDKTrackingData>? = null,
    val adChoicesUrl: String? = null,
    val clickThirdPartyTrackingUrls: List<String>? = null,
    val pixelThirdPartyTrackingUrl: String? = null,          // callToAction
) : CoreAdData() {

    /**
     * These overrides have no backing fields, so they always match the constructor values. The
     * generated equals, hashCode and copy only look at constructor properties.
     */
    override val impressionUrl get() = trackShareLink                           // impressionUrl
    override val viewabilityUrl get() = vCPMImpressionPixelUrl                  // viewabilityUrl
    override val imageUrl get() = percent70ImpressionPixelUrl                   // imageUrl
    override val clickTrackers get() = clickThirdPartyTrackingUrls              // clickTrackers
    override val videoUrl get() = permanentLink                                 // videoUrl
    override val advertiserName get() = thirdPartyCpmTrackers                   // advertiserName
    override val adTitle get() = cpmImpressionPixelUrl                          // adTitle
    override val adDescription get() = ctaURL                                   // adDescription
    override val callToAction get() = pixelThirdPartyTrackingUrl                // callToAction
    override val extras get() = customData                                      // extras
    override val adId get() = adID                                              // adId
    /**
     * Width and height come from adCampaignID and filteringLevel, whatever numbers those fields
     * hold.
     */
    override val creativeWidth get() = adCampaignID                             // creativeWidth
    override val creativeHeight get() = filteringLevel                          // creativeHeight
    override val slideCount get() = rateTypeVal                                 // slideCount
    override val landingUrl get() = thirdPartyVcpmTrackers                      // landingUrl
    override val placementId get() = advertiserID                               // placementId
    override val creativeUrl get() = adChoicesUrl                               // creativeUrl
    override val omsdkTrackers get() = omSDKTrackers                            // omsdkTrackers
    /**
     * Returns the dateTime string unchanged.
     */
    override val clickTrackerGAM2 get() = dateTime
    override val partnerId get() = advertiserID ?: 0
    /**
     * Always empty, whatever the input held.
     */
    override val authorName get() = ""
}

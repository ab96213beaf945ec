/*
 * Holds one native video ad as decoded by kotlinx.serialization, mapping several JSON keys onto
 * differently named properties required by the abstract parent, and hands its video back through
 * getVideoData.
 */
package com.sydalor.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without defaults must be present in the JSON or decoding fails. Renamed keys include
 * "pixelTrackingUrl" filling percent70ImpressionPixelUrl and "rateType" filling rateTypeVal. For
 * advertiserID, a missing key gives 0 but an explicit null stays null.
 */
@Serializable
internal data class CoreNativeVideoAdData(
    val video: CoreVideoData,
    override val dateTime: String,
    override val permanentLink: String,
    override val trackShareLink: String,

    @SerialName("ctaURL")
    override val ctaURL: String,

    override val cpmImpressionPixelUrl: String,

    @SerialName("vCPMImpressionPixelUrl")
    override val vCPMImpressionPixelUrl: String,

    @SerialName("pixelTrackingUrl")
    override val percent70ImpressionPixelUrl: String,

    @SerialName("advertiserID")
    override val advertiserID: Int? = 0,

    @SerialName("adID")
    override val adID: Int,

    @SerialName("adCampaignID")
    override val adCampaignID: Int,

    override val filteringLevel: Int,
    @SerialName("rateType")
    override val rateTypeVal: Int = 0,

    override val customData: Map<String, String>? = null,

    @SerialName("omSDKTrackers")
    override val omSDKTrackers: List<OMSDKTrackingData>? = null,

    override val adChoicesUrl: String? = null,

    override val thirdPartyCpmTrackers: String? = null,
    override val thirdPartyVcpmTrackers: String? = null,

    override val title: String,
    override val articleUrl: String,
    override val previewText: String,
    override val author: String,
    override val authorUrl: String,
    @SerialName("authorImg")
    override val authorImageURL: String,
    @SerialName("previewImage")
    override val previewImageURL: String,

    override val clickThirdPartyTrackingUrls: List<String>? = null,
    override val pixelThirdPartyTrackingUrl: String? = null
) : CoreNativeVideoAdAbstract() {

    // Returns the required "video" object as decoded, so the result is never null.
    override fun getVideoData(): CoreVideoData {
        return video
    }

}

/*
 * Holds one native ad decoded with kotlinx.serialization: its text, image and link URLs,
 * impression and click tracking URLs, and its numeric ids, each overriding a property of
 * CoreNativeAdAbstract. Four properties read JSON keys with other names through @SerialName, such
 * as "authorImg" for authorImageURL.
 */
package com.sydalor.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without a default are required, so decoding fails when their key is missing. Nullable
 * properties default to null and may be absent from the input.
 */
@Serializable
data class CoreNativeAdData(
    override val title: String,
    override val articleUrl: String,
    override val previewText: String,
    override val author: String,
    override val authorUrl: String,
    @SerialName("authorImg")
    override val authorImageURL: String,
    @SerialName("previewImage")
    override val previewImageURL: String,
    override val dateTime: String,
    override val permanentLink: String,
    override val trackShareLink: String,
    override val ctaURL: String,
    override val cpmImpressionPixelUrl: String,
    override val vCPMImpressionPixelUrl: String,
    @SerialName("pixelTrackingUrl")
    override val percent70ImpressionPixelUrl: String,
    override val advertiserID: Int? = null,
    override val adID: Int,
    override val adCampaignID: Int,
    override val filteringLevel: Int,
    @SerialName("rateType")
    override val rateTypeVal: Int,
    override val customData: MutableMap<String, String>? = null,
    override val omSDKTrackers: MutableList<OMSDKTrackingData>? = null,
    override val adChoicesUrl: String? = null,
    override val thirdPartyCpmTrackers: String? = null,
    override val thirdPartyVcpmTrackers: String? = null,
    override val clickThirdPartyTrackingUrls: MutableList<String>? = null,
    override val pixelThirdPartyTrackingUrl: String? = null
) : CoreNativeAdAbstract()

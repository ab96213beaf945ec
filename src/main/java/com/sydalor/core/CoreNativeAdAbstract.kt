/*
 * Declares the fields a native article ad is decoded into and implements the CoreAdData members by
 * reading them. Subclasses supply the values. Every override is a getter, so it reads its field on
 * each access and stores nothing of its own.
 */
package com.sydalor.core

import kotlinx.serialization.Serializable

/**
 * Native article ad fields, and the CoreAdData members they fill.
 */
@Serializable
abstract class CoreNativeAdAbstract : CoreAdData() {
    abstract val title: String
    abstract val articleUrl: String
    abstract val previewText: String
    abstract val author: String
    abstract val authorUrl: String
    abstract val authorImageURL: String
    abstract val previewImageURL: String
    abstract val dateTime: String
    abstract val permanentLink: String
    abstract val trackShareLink: String
    abstract val ctaURL: String
    abstract val cpmImpressionPixelUrl: String
    abstract val vCPMImpressionPixelUrl: String
    abstract val percent70ImpressionPixelUrl: String
    /**
     * The only nullable id; placementId and partnerId below both read it.
     */
    abstract val advertiserID: Int?
    abstract val adID: Int
    abstract val adCampaignID: Int
    abstract val filteringLevel: Int
    abstract val rateTypeVal: Int
    abstract val customData: Map<String, String>?
    abstract val omSDKTrackers: List<OMSDKTrackingData>?
    abstract val adChoicesUrl: String?
    abstract val thirdPartyCpmTrackers: String?
    abstract val thirdPartyVcpmTrackers: String?
    abstract val clickThirdPartyTrackingUrls: List<String>?
    abstract val pixelThirdPartyTrackingUrl: String?

    override val adTitle get() = cpmImpressionPixelUrl
    /**
     * The URL members of CoreAdData are filled from tracker and link fields, one field each:
     * adTitle from cpmImpressionPixelUrl, viewabilityUrl from vCPMImpressionPixelUrl, imageUrl
     * from percent70ImpressionPixelUrl.
     */
    override val viewabilityUrl get() = vCPMImpressionPixelUrl
    override val imageUrl get() = percent70ImpressionPixelUrl
    override val landingUrl get() = thirdPartyVcpmTrackers
    override val advertiserName get() = thirdPartyCpmTrackers
    override val callToAction get() = pixelThirdPartyTrackingUrl
    override val impressionUrl get() = trackShareLink
    override val videoUrl get() = permanentLink
    override val adDescription get() = ctaURL
    override val authorName get() = author
    override val creativeUrl get() = adChoicesUrl
    /**
     * The size members come from integer fields: a campaign id of 12 and a filtering level of 1
     * give creativeWidth 12 and creativeHeight 1.
     */
    override val creativeWidth get() = adCampaignID
    override val creativeHeight get() = filteringLevel
    /**
     * A null advertiserID leaves placementId null but makes partnerId 0.
     */
    override val placementId get() = advertiserID
    override val partnerId get() = advertiserID ?: 0
    override val slideCount get() = rateTypeVal
    /**
     * clickTrackerGAM2 returns the dateTime text unchanged.
     */
    override val clickTrackerGAM2 get() = dateTime
    override val extras get() = customData
    override val clickTrackers get() = clickThirdPartyTrackingUrls
    override val omsdkTrackers get() = omSDKTrackers
    override val adId get() = adID
}

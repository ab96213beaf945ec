/*
 * Holds one story ad as decoded by kotlinx.serialization, where each @SerialName maps a JSON key
 * onto a differently cased Kotlin property. Constructor parameters without a default are required,
 * so decoding fails if their key is missing, while the nullable ones with defaults may be absent.
 * Several values are kept private and exposed through overriding getters of CoreNativeAdAbstract
 * under the abstract class's spelling. equals, hashCode and toString are written by hand and all
 * three walk the same constructor fields.
 */
package com.sydalor.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Class storing all the data regarding a story ad.
 */
@Serializable
class CoreStoryAdData(
    @SerialName("genericHTMLContent")
    private val genericHtmlContent: String,
    override val title: String,
    override val articleUrl: String,
    @SerialName("ctaURL")
    private val ctaUrl: String,
    override val dateTime: String,
    override val previewText: String,
    @SerialName("previewImage")
    private val previewImageUrl: String,
    override val author: String,
    override val authorUrl: String,
    @SerialName("authorImg")
    private val authorImageUrl: String,
    override val adChoicesUrl: String? = null,
    override val permanentLink: String,
    override var customData: Map<String, String>? = null,
    override val trackShareLink: String,
    override val cpmImpressionPixelUrl: String,
    @SerialName("vCPMImpressionPixelUrl")
    private val vcpmImpressionPixelUrl: String,
    @SerialName("pixelTrackingUrl")
    override val percent70ImpressionPixelUrl: String,
    override val thirdPartyCpmTrackers: String? = null,
    override val thirdPartyVcpmTrackers: String? = null,
    override val advertiserID: Int? = null,
    @SerialName("adID")
    override val adId: Int,
    @SerialName("adCampaignID")
    private val adCampaignId: Int,
    override val filteringLevel: Int,
    private val rateType: Int,
    @SerialName("omSDKTrackers")
    private val omSdkTrackers: List<OMSDKTrackingData>? = null,
    override val clickThirdPartyTrackingUrls: List<String>? = null,
    override val pixelThirdPartyTrackingUrl: String? = null,
) : CoreNativeAdAbstract() {

    /**
     * The generic HTML content
     */
    fun getHtmlContent(): String {
        // Returns the raw value decoded from the "genericHTMLContent" key unchanged; no parsing or
        // escaping happens here.
        return genericHtmlContent
    }

    /**
     * Rate type value
     */
    override val rateTypeVal get() = rateType

    /**
     * Viewable CPM impression pixel url
     */
    override val vCPMImpressionPixelUrl get() = vcpmImpressionPixelUrl

    /**
     * Ad unique identifier
     */
    override val adID get() = adId

    /**
     * Ad campaign unique identifier
     */
    override val adCampaignID get() = adCampaignId

    /**
     * Advertiser unique identifier
     */
    fun getAdvertiserId(): Int? {
        // Gives the same value as the advertiserID property, so it is null whenever the payload
        // omitted that key.
        return advertiserID
    }

    /**
     * Url for given Ad.
     */
    fun getUrl(): String {
        // Returns articleUrl itself, so it always agrees with the articleUrl property.
        return articleUrl
    }

    /**
     * Call to action url for given Ad.
     */
    override val ctaURL get() = ctaUrl

    /**
     * Article's preview image url.
     */
    override val previewImageURL get() = previewImageUrl

    /**
     * Article author's image url.
     */
    override val authorImageURL get() = authorImageUrl

    /**
     * Method returns OMSDKTrackingData for Ad
     * @return list of OM data or null if no data
     */
    // Null when the key is absent from the payload. An empty JSON array yields an empty list
    // instead.
    override val omSDKTrackers get() = omSdkTrackers

    // Value equality over every constructor field. The class is final, so the `is` check accepts
    // only another CoreStoryAdData and never a subclass, which keeps the relation symmetric.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoreStoryAdData) return false

        // Fields are compared in declaration order and the method returns false at the first
        // mismatch. A field added to the constructor must also be added here and in hashCode, or
        // equal-looking ads could compare unequal or hash differently.
        if (genericHtmlContent != other.genericHtmlContent) return false
        if (title != other.title) return false
        if (articleUrl != other.articleUrl) return false
        if (ctaUrl != other.ctaUrl) return false
        if (dateTime != other.dateTime) return false
        if (previewText != other.previewText) return false
        if (previewImageUrl != other.previewImageUrl) return false
        if (author != other.author) return false
        if (authorUrl != other.authorUrl) return false
        if (authorImageUrl != other.authorImageUrl) return false
        if (adChoicesUrl != other.adChoicesUrl) return false
        if (permanentLink != other.permanentLink) return false
        // customData is a var, so reassigning it after construction changes the results of both
        // equals and hashCode for this instance.
        if (customData != other.customData) return false
        if (trackShareLink != other.trackShareLink) return false
        if (cpmImpressionPixelUrl != other.cpmImpressionPixelUrl) return false
        if (vcpmImpressionPixelUrl != other.vcpmImpressionPixelUrl) return false
        if (percent70ImpressionPixelUrl != other.percent70ImpressionPixelUrl) return false
        if (thirdPartyCpmTrackers != other.thirdPartyCpmTrackers) return false
        if (thirdPartyVcpmTrackers != other.thirdPartyVcpmTrackers) return false
        if (advertiserID != other.advertiserID) return false
        if (adId != other.adId) return false
        if (adCampaignId != other.adCampaignId) return false
        if (filteringLevel != other.filteringLevel) return false
        if (rateType != other.rateType) return false
        // List equality is structural. A null list (key absent) and an empty list (empty JSON
        // array) are still unequal.
        if (omSdkTrackers != other.omSdkTrackers) return false
        if (clickThirdPartyTrackingUrls != other.clickThirdPartyTrackingUrls) return false
        return pixelThirdPartyTrackingUrl == other.pixelThirdPartyTrackingUrl
    }

    // Folds the same fields as equals into one Int using the usual multiply-by-31 scheme, so
    // objects that are equal always produce the same hash. Overflow simply wraps around. For
    // example, with only two fields whose hashes are 5 and 7, the result is 31 * 5 + 7 = 162.
    override fun hashCode(): Int {
        var result = genericHtmlContent.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + articleUrl.hashCode()
        result = 31 * result + ctaUrl.hashCode()
        result = 31 * result + dateTime.hashCode()
        result = 31 * result + previewText.hashCode()
        result = 31 * result + previewImageUrl.hashCode()
        result = 31 * result + author.hashCode()
        result = 31 * result + authorUrl.hashCode()
        result = 31 * result + authorImageUrl.hashCode()
        // Null optional fields contribute 0, and the accumulator is still multiplied by 31. A null
        // therefore keeps its position in the sequence instead of being skipped.
        result = 31 * result + (adChoicesUrl?.hashCode() ?: 0)
        result = 31 * result + permanentLink.hashCode()
        result = 31 * result + (customData?.hashCode() ?: 0)
        result = 31 * result + trackShareLink.hashCode()
        result = 31 * result + cpmImpressionPixelUrl.hashCode()
        result = 31 * result + vcpmImpressionPixelUrl.hashCode()
        result = 31 * result + percent70ImpressionPixelUrl.hashCode()
        result = 31 * result + (thirdPartyCpmTrackers?.hashCode() ?: 0)
        result = 31 * result + (thirdPartyVcpmTrackers?.hashCode() ?: 0)
        result = 31 * result + (advertiserID?.hashCode() ?: 0)
        // Int fields are added directly because an Int's hashCode is its own value.
        result = 31 * result + adId
        result = 31 * result + adCampaignId
        result = 31 * result + filteringLevel
        result = 31 * result + rateType
        result = 31 * result + (omSdkTrackers?.hashCode() ?: 0)
        result = 31 * result + (clickThirdPartyTrackingUrls?.hashCode() ?: 0)
        result = 31 * result + (pixelThirdPartyTrackingUrl?.hashCode() ?: 0)
        return result
    }

    // Labels use the getter-side names, such as htmlContent, ctaURL and rateTypeVal, rather than
    // the JSON keys. The output embeds the full HTML content and every tracking URL, so it can be
    // very long.
    override fun toString(): String {
        return (
            "CoreStoryAdData(" +
                "htmlContent=$genericHtmlContent, " +
                "title=$title, " +
                "articleUrl=$articleUrl, " +
                "ctaURL=$ctaUrl, " +
                "dateTime=$dateTime, " +
                "previewText=$previewText, " +
                "previewImageURL=$previewImageUrl, " +
                "author=$author, " +
                "authorUrl=$authorUrl, " +
                "authorImageURL=$authorImageUrl, " +
                "adChoicesUrl=$adChoicesUrl, " +
                "permanentLink=$permanentLink, " +
                "customData=$customData, " +
                "trackShareLink=$trackShareLink, " +
                "cpmImpressionPixelUrl=$cpmImpressionPixelUrl, " +
                "vCPMImpressionPixelUrl=$vcpmImpressionPixelUrl, " +
                "percent70ImpressionPixelUrl=$percent70ImpressionPixelUrl, " +
                "thirdPartyCpmTrackers=$thirdPartyCpmTrackers, " +
                "thirdPartyVcpmTrackers=$thirdPartyVcpmTrackers, " +
                "advertiserID=$advertiserID, " +
                "adID=$adId, " +
                "adCampaignID=$adCampaignId, " +
                "filteringLevel=$filteringLevel, " +
                "rateTypeVal=$rateType, " +
                "omSDKTrackers=$omSdkTrackers, " +
                "clickThirdPartyTrackingUrls=$clickThirdPartyTrackingUrls, " +
                "pixelThirdPartyTrackingUrl=$pixelThirdPartyTrackingUrl" +
                ")"
            )
    }
}

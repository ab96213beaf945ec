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
    private val title: String,
    private val articleUrl: String,
    @SerialName("ctaURL")
    private val ctaUrl: String,
    private val dateTime: String,
    private val previewText: String,
    @SerialName("previewImage")
    private val previewImageUrl: String,
    private val author: String,
    private val authorUrl: String,
    @SerialName("authorImg")
    private val authorImageUrl: String,
    private val adChoicesUrl: String? = null,
    private val permanentLink: String,
    private var customData: Map<String, String>? = null,
    private val trackShareLink: String,
    private val cpmImpressionPixelUrl: String,
    @SerialName("vCPMImpressionPixelUrl")
    private val vcpmImpressionPixelUrl: String,
    @SerialName("pixelTrackingUrl")
    private val percent70ImpressionPixelUrl: String,
    private val thirdPartyCpmTrackers: String? = null,
    private val thirdPartyVcpmTrackers: String? = null,
    private val advertiserID: Int? = null,
    @SerialName("adID")
    private val adId: Int,
    @SerialName("adCampaignID")
    private val adCampaignId: Int,
    private val filteringLevel: Int,
    private val rateType: Int,
    @SerialName("omSDKTrackers")
    private val omSdkTrackers: List<OMSDKTrackingData>? = null,
    private val clickThirdPartyTrackingUrls: List<String>? = null,
    private val pixelThirdPartyTrackingUrl: String? = null,
) : CoreNativeAdAbstract() {

    // filteringLevel has no default, so like every other property here without one, a payload
    // missing its key fails decoding instead of producing a placeholder.
    override fun getFilteringLevel(): Int {
        return filteringLevel
    }

    /**
     * The generic HTML content
     */
    fun getHtmlContent(): String {
        // Decoded from the key genericHTMLContent. It has no default, so it is always present
        // after decoding.
        return genericHtmlContent
    }

    /**
     * Rate type value
     */
    override fun getRateType(): Int {
        return rateType
    }

    /**
     * Link for Tracking share feature
     */
    override fun getTrackShareLink(): String {
        return trackShareLink
    }

    /**
     * Url for CPM impression pixel
     */
    override fun getCpmImpressionPixelUrl(): String {
        return cpmImpressionPixelUrl
    }

    /**
     * Viewable CPM impression pixel url
     */
    override fun getVcpmImpressionPixelUrl(): String {
        return vcpmImpressionPixelUrl
    }

    /**
     * Url for 70% viewable pixel
     */
    override fun getPercent70ImpressionPixelUrl(): String {
        // This value is decoded from the JSON key pixelTrackingUrl, not from a key named after the
        // property.
        return percent70ImpressionPixelUrl
    }

    /**
     * Ad unique identifier
     */
    override fun getAdId(): Int {
        return adId
    }

    /**
     * Ad campaign unique identifier
     */
    override fun getAdCampaignId(): Int {
        return adCampaignId
    }

    /**
     * Advertiser unique identifier
     */
    override fun getAdvertiserId(): Int? {
        // advertiserID defaults to null, so payloads without the key still decode and callers must
        // handle null.
        return advertiserID
    }

    /**
     * Article title.
     */
    override fun getTitle(): String {
        return title
    }

    /**
     * Article preview text.
     */
    override fun getPreviewText(): String {
        return previewText
    }

    /**
     * Url for given Ad.
     */
    override fun getUrl(): String {
        return articleUrl
    }

    /**
     * Call to action url for given Ad.
     */
    override fun getCtaUrl(): String {
        return ctaUrl
    }

    /**
     * Date/Time string for article.
     */
    override fun getDateTime(): String {
        return dateTime
    }

    /**
     * Article's preview image url.
     */
    override fun getPreviewImageUrl(): String {
        return previewImageUrl
    }

    /**
     * Article author name.
     */
    override fun getAuthor(): String {
        return author
    }

    /**
     * Article author's url.
     */
    override fun getAuthorUrl(): String {
        return authorUrl
    }

    /**
     * Article author's image url.
     */
    override fun getAuthorImageUrl(): String {
        return authorImageUrl
    }

    /**
     * Url for permanent link story ad
     */
    override fun getPermanentLink(): String {
        return permanentLink
    }

    /**
     * Extra custom data of the ad.
     */
    override fun getCustomData(): Map<String, String>? {
        return customData
    }

    /**
     * Url for AdChoices
     */
    override fun getAdChoicesUrl(): String? {
        return adChoicesUrl
    }

    /**
     * CPM third party trackers
     */
    override fun getThirdPartyCpmTrackers(): String? {
        return thirdPartyCpmTrackers
    }

    /**
     * Viewable CPM third party trackers
     */
    override fun getThirdPartyVcpmTrackers(): String? {
        return thirdPartyVcpmTrackers
    }

    /**
     * Method returns OMSDKTrackingData for Ad
     * @return list of OM data or null if no data
     */
    override fun getOmSdkTrackers(): List<OMSDKTrackingData>? {
        // Null when the key is absent from the payload. An empty JSON array yields an empty list
        // instead.
        return omSdkTrackers
    }

    /**
     * Method returns list of third party tracking urls On Ad Click
     */
    override fun getClickThirdPartyTrackingUrls(): List<String>? {
        return clickThirdPartyTrackingUrls
    }

    /**
     * Method returns the third party pixel tracking url
     */
    override fun getPixelThirdPartyTrackingUrl(): String? {
        return pixelThirdPartyTrackingUrl
    }

    // Compares every constructor property. hashCode below folds the same set in the same order, so
    // a property added to one must be added to the other, or equal ads could hash differently.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this check only admits CoreStoryAdData instances, which keeps
        // equals symmetric.
        if (other !is CoreStoryAdData) return false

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
        // Maps compare by content, so two ads decoded from identical JSON are equal even though
        // they are separate objects.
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
        // List equality is element by element and order-sensitive. An empty list is not equal to
        // null, so an empty array and an absent key give unequal ads.
        if (omSdkTrackers != other.omSdkTrackers) return false
        if (clickThirdPartyTrackingUrls != other.clickThirdPartyTrackingUrls) return false
        return pixelThirdPartyTrackingUrl == other.pixelThirdPartyTrackingUrl
    }

    // Standard 31-multiplier fold. Int overflow wraps silently, which is harmless for a hash.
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
        // A null optional field contributes 0. A missing JSON key decodes to null through its
        // default, so it hashes the same as an explicit null.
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
        // Int fields are added directly because an Int's hash is its own value. For example, with
        // result 10 and adId 7 this gives 31 * 10 + 7 = 317.
        result = 31 * result + adId
        result = 31 * result + adCampaignId
        result = 31 * result + filteringLevel
        result = 31 * result + rateType
        result = 31 * result + (omSdkTrackers?.hashCode() ?: 0)
        result = 31 * result + (clickThirdPartyTrackingUrls?.hashCode() ?: 0)
        result = 31 * result + (pixelThirdPartyTrackingUrl?.hashCode() ?: 0)
        return result
    }

    // Labels are literal text, so renaming a property leaves them unchanged. Some differ from both
    // the property and the JSON key, e.g. rateType prints as rateTypeVal.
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

package com.sydalor.core

import co.touchlab.stately.concurrency.AtomicBoolean

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Representation of ad data
 */
@Serializable
sealed class CoreAdData {

    /**
     * System configuration used by the ad
     */
    @Transient
    internal var systemConfig: CoreSystemConfig? = null

    /**
     * Is the ad invalid
     */
    var isInvalid: Boolean by AtomicBoolean(false)

    /**
     * Placement ID of the ad
     */
    abstract val placementId: Int?

    /**
     * Ad type indicating what kind of ad this is
     */
    @Transient
    var adType = CoreAdType.NO_FILL

    /**
     * Ad container (such as a js container, etc)
     */
    var container: Any? by AtomicReference<Any?>(null)

    /**
     * Evaluates if OMSDK tracking can be used, either through [omsdkTrackers]
     * or through the config
     */
    fun canTrackOmsdk(): Boolean {
        // Either source is enough. An ad with a non-null tracker list, even an empty one, enables
        // tracking when the config has OMSDK disabled. Only a null list defers to the config flag.
        return omsdkTrackers != null || CoreConfigService.config.enableOMTracking
    }

    /**
     * Advertiser name
     */
    abstract val advertiserName: String?

    /**
     * Ad ID
     */
    abstract val adId: Int

    /**
     * Partner ID
     */
    abstract val partnerId: Int

    /**
     * Creative Height
     */
    abstract val creativeHeight: Int

    /**
     * Creative Width
     */
    abstract val creativeWidth: Int

    /**
     * Creative Url
     */
    abstract val creativeUrl: String?

    /**
     * Ad impression URL
     */
    abstract val impressionUrl: String?

    /**
     * Ad video URL
     */
    abstract val videoUrl: String?

    /**
     * Ad viewability URL
     */
    abstract val viewabilityUrl: String?

    /**
     * Ad Title
     */
    abstract val adTitle: String

    /**
     * Ad Description
     */
    abstract val adDescription: String

    /**
     * Ad author name
     */
    abstract val authorName: String

    /**
     * Google Ad Manager Click Tracker
     */
    var clickTrackerGAM: String? by AtomicReference<String?>(null)

    /**
     * Ad landing URL
     */
    abstract val landingUrl: String?

    /**
     * Ad click URLs
     */
    abstract val clickTrackers: List<String>?

    /**
     * Ad image URL
     */
    abstract val imageUrl: String?

    /**
     * Ad call to action (button text)
     */
    abstract val callToAction: String?

    /**
     * Additional custom data
     */
    abstract val extras: Map<String, String>?

    /**
     * Ad slide number
     */
    var slideNum: Int by AtomicInteger(-1)

    /**
     * Position of the ad
     */
    @Transient
    var position: Int = 0

    /**
     * OMSDK data model
     */
    abstract val omsdkTrackers: List<OMSDKTrackingData>?

    /**
     * Rate type of the ad
     */
    abstract val slideCount: Int

    /**
     * Date and time of the ad, as "yyyy-MM-dd HH:mm:ss"
     */
    abstract val clickTrackerGAM2: String

    /**
     * Should this specific ad NOT be tracked internally by the
     * analytics systems
     */
    var shouldNotTrack: Boolean by AtomicBoolean(false)

    /**
     * Has this ad been tracked by the reporting systems
     */
    var didTrack: Boolean by AtomicBoolean(false)

    /**
     * Has this ad been tracked in view by the reporting systems
     */
    var didTrackInView: Boolean by AtomicBoolean(false)

    /**
     * Has the viewability event been called on this ad?
     */
    var didTrackViewability: Boolean by AtomicBoolean(false)

    /**
     * Ad request section URL
     */
    var sectionUrl: String? by AtomicReference<String?>("")

    /**
     * Is the ad still loading
     */
    var isLoading: Boolean by AtomicBoolean(false)

    /**
     * Ad request locationIdentifier
     */
    var locationIdentifier: Any? by AtomicReference<Any?>(null)

    /**
     * Callback used to track a share of the ad
     */
    var trackDidShareCallback: ((Any?) -> Unit)? by AtomicReference<((Any?) -> Unit)?>(null)

    /**
     * Is this ad a placeholder
     */
    open var isPlaceholder: Boolean by AtomicBoolean(false)

    /**
     * Starts from Any's default class-name and hash form, so separate instances with the same adId
     * and location remain distinguishable in logs.
     */
    override fun toString(): String {
        return "${super.toString()} isValid:$isInvalid adType:$adType location:$locationIdentifier adID:$adId"
    }
}

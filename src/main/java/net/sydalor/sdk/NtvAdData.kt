/*
 * Wraps one CoreAdData object and copies its values into public, mostly read-only properties that
 * the SDK reads when it renders and tracks an ad. The secondary constructor does the copying
 * inside one try block. It picks the ad type from the core numeric value and fills the native,
 * video, story or standard display groups according to the runtime type of the core data. Any
 * exception there goes through setInvalid, which reports the failure to CoreCache under the ad's
 * section URL and location. Validity is not stored here: isInvalid, adType and
 * isAdContentAvailable read coreAdData on every call, and the Open Measurement event objects come
 * lazily from adSession.
 */
package net.sydalor.sdk

import android.view.ViewGroup
import com.iab.omid.library.nativo.adsession.AdEvents
import com.iab.omid.library.nativo.adsession.AdSession
import com.iab.omid.library.nativo.adsession.media.MediaEvents
import com.sydalor.core.AutoplaySettings
import com.sydalor.core.CoreAdData
import com.sydalor.core.CoreAdDataWrapper
import com.sydalor.core.CoreCache
import com.sydalor.core.CoreNativeAdAbstract
import com.sydalor.core.CoreNativeVideoAdAbstract
import com.sydalor.core.CoreStandardDisplayAdData
import com.sydalor.core.CoreStoryAdData
import com.sydalor.core.Log
import com.sydalor.core.VideoTracking
import net.sydalor.sdk.analytics.TrackableOpenMeasurementEvents
import net.sydalor.sdk.injectable.NtvInjectable
import net.sydalor.sdk.video.VideoState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The no-argument constructor leaves coreAdData null, so such an instance reports isInvalid true,
 * adType NO_FILL and no content until coreAdData is assigned.
 */
class NtvAdData() : CoreAdDataWrapper {

    override var coreAdData: CoreAdData? = null
    override var isPlaceholder: Boolean = false

    var adID: Int? = null
        private set
    var campaignID: Int? = null
        private set
    /**
     * Must be set before adEvents or adVideoEvents is first read, because each lazy value is
     * computed only once and a null session at that moment keeps it null for good.
     */
    internal var adSession: AdSession? = null

    /** Details regarding the ad video. */
    internal var videoMeta: TrackableOpenMeasurementEvents.VideoMeta? = null
    /** Flag indicating that the video is complete */
    internal var videoComplete: Boolean = false
    var videoSourceIndex = 0
    var vastUrl: String? = null
        private set
    var vastCTAUrl: String? = null
    var vastTag: String? = null
        private set
    var decodedVastSrc: String? = null
    var adChoicesUrl: String? = null
        private set
    var advertiserID: Int? = null
        private set
    var authorImageURL: String? = null
        private set
    var authorName: String? = null
        private set
    var authorURL: String? = null
    internal var clickTrackerDFP: String? = null
    var ctaURL: String? = null
        private set
    var customData: Map<String, String>? = null
        private set
    var date: Date? = null
        private set
    var placementID = 0
        private set
    var previewImageURL: String? = null
        private set
    var previewText: String? = null
        private set
    var rateType = 0
        private set
    var sectionUrl: String? = null
        private set
    var shareUrl: String? = null
        private set
    var sponsoredArticleURL: String? = null
        private set
    var title: String? = null
        private set
    var trackShareLink: String? = null
        private set
    var videoAutoPlaySettings: AutoplaySettings? = null
        private set
    var videoBaseTrackingUrl: String? = null
        private set
    var videoSources: List<String>? = null
        private set
    /**
     * Assigned only for CoreNativeVideoAdAbstract data; reading it on any other ad throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var videoTracking: VideoTracking
        private set
    var videoState: VideoState? = null
    var genericHtmlContent: String? = null
        private set
    internal var associatedInjectable: NtvInjectable? = null
    internal var standardDisplayHtml: String? = null
        private set
    internal var standardDisplayWidth: Int? = null
        private set
    internal var standardDisplayHeight: Int? = null
        private set

    /**
     * Read only through adType, which replaces it with NO_FILL whenever the ad is invalid.
     */
    private var adTypeValue = AdType.NO_FILL

    internal val adEvents by lazy { adSession?.let { AdEvents.createAdEvents(it) } }
    internal val adVideoEvents by lazy { adSession?.let { MediaEvents.createMediaEvents(it) } }

    /**
     * Each list is created on first access and then stays the same list for the life of this
     * object.
     */
    val trackedReplayVideoKeys by lazy { mutableListOf<String>() }
    val trackedOnceVideoKeys by lazy { mutableListOf<String>() }
    val trackedMultipleVideoKeys by lazy { mutableListOf<String>() }

    /**
     * Enumeration of the Nativo ad types that can be rendered by the SDK
     */
    enum class AdType(val value: Int) {
        NATIVE(0),
        DISPLAY(2),
        VIDEO_CLICK_TO_PLAY(3),
        VIDEO_SCROLL_TO_PLAY(5),
        STANDARD_DISPLAY(6),
        STORY(7),
        /**
         * No core value maps to NO_FILL in the constructor; it appears only through adType when
         * the ad is invalid.
         */
        NO_FILL(-1);

        override fun toString(): String = when (this) {
            NATIVE -> "NtvAdTypeNative"
            DISPLAY -> "NtvAdtypeDisplay"
            VIDEO_CLICK_TO_PLAY -> "NtvAdTypeVideoClickToPlay"
            VIDEO_SCROLL_TO_PLAY -> "NtvAdTypeVideoScrollToPlay"
            STANDARD_DISPLAY -> "NtvStandardDisplayInjectable"
            STORY -> "NtvAdTypeStory"
            else -> "Empty or Invalid"
        }
    }

    /**
     * The different modes that can be set for NtvAdData.
     */
    enum class NtvCropMode {
        ASPECT_FIT,
        ASPECT_FILL,
        PADDING
    }

    /**
     * Example: valid core data with type value 5 gives VIDEO_SCROLL_TO_PLAY; once
     * coreAdData.isInvalid is true, the same object gives NO_FILL.
     */
    val adType: AdType
        get() = if (isInvalid) AdType.NO_FILL else adTypeValue

    /**
     * The safe cast yields null when coreAdData is missing or its locationIdentifier is not an
     * Int.
     */
    val locationIdentifier: Int?
        get() = coreAdData?.locationIdentifier as? Int

    /**
     * A missing coreAdData counts as invalid.
     */
    override val isInvalid: Boolean
        get() = coreAdData?.let { it.isInvalid } ?: true

    val isAdContentAvailable: Boolean
        get() = coreAdData?.let { !it.isInvalid } ?: false

    /**
     * Does nothing when coreAdData is null, so the location cannot be stored before core data
     * exists.
     */
    fun setLocationIdentifier(value: Int?) {
        coreAdData?.let { it.locationIdentifier = value }
    }

    constructor(coreAdData: CoreAdData): this() {
        this.coreAdData = coreAdData
        // Fields assigned before an exception keep their values, and fields after it keep their
        // defaults.
        try {
            sectionUrl = coreAdData.sectionUrl

            customData = coreAdData.extras

            placementID = coreAdData.slideNum
            adID = coreAdData.adId
            campaignID = coreAdData.creativeWidth
            advertiserID = coreAdData.placementId
            trackShareLink = coreAdData.impressionUrl
            shareUrl = coreAdData.videoUrl
            adChoicesUrl = coreAdData.creativeUrl
            ctaURL = coreAdData.adDescription
            rateType = coreAdData.slideCount
            // The pattern uses HH, a 24-hour field, with Locale.US. A string that does not match
            // throws ParseException, which makes the ad invalid.
            date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(coreAdData.clickTrackerGAM2)

            // Values 1 and 4, -1 and any other value throw here and are caught below. For example,
            // a core value of 4 ends in setInvalid with this IllegalStateException.
            adTypeValue = when(coreAdData.adType.value) {
                0 -> AdType.NATIVE
                2 -> AdType.DISPLAY
                3 -> AdType.VIDEO_CLICK_TO_PLAY
                5 -> AdType.VIDEO_SCROLL_TO_PLAY
                6 -> AdType.STANDARD_DISPLAY
                7 -> AdType.STORY
                else -> throw IllegalStateException("Invalid ad type")
            }

            // These type checks are separate ifs, so core data that matches several of the types
            // fills every matching group.
            if (coreAdData is CoreNativeAdAbstract) {
                title = coreAdData.title
                sponsoredArticleURL = coreAdData.articleUrl
                authorName = coreAdData.authorName
                authorURL = coreAdData.authorUrl
                authorImageURL = coreAdData.authorImageURL
                previewText = coreAdData.previewText
                previewImageURL = coreAdData.previewImageURL
            }

            if (coreAdData is CoreNativeVideoAdAbstract) {
                // getVideoData() is called again for each field rather than once.
                videoSources = coreAdData.getVideoData().src
                videoTracking = coreAdData.getVideoData().videoTracking
                videoBaseTrackingUrl = coreAdData.getVideoData().baseTrackingUrl
                videoAutoPlaySettings = coreAdData.getVideoData().autoplaySettings
                vastUrl = coreAdData.getVideoData().vastUrl
                vastTag = coreAdData.getVideoData().vastTag
            }

            if (coreAdData is CoreStoryAdData) {
                genericHtmlContent = coreAdData.getHtmlContent()
            }

            if (coreAdData is CoreStandardDisplayAdData) {
                standardDisplayHeight = coreAdData.standardDisplayHeight
                standardDisplayWidth = coreAdData.standardDisplayWidth
                standardDisplayHtml = coreAdData.standardDisplayHtml
            }
        } catch (e: Exception) {
            // The location is cleared after setInvalid runs, so failAdIn still receives the
            // ad's locationIdentifier.
            setInvalid(e)
            setLocationIdentifier(null)
        }
    }

    @JvmOverloads
    fun setInvalid(error: Exception? = null) {
        // Because isInvalid reads coreAdData, an ad whose core data already reports invalid, or
        // that has none, is not reported to CoreCache again.
        if (isInvalid) return // We're already marked as invalid
        val sectionUrl = this.sectionUrl
        if (sectionUrl != null) {
            // The injectable's view is passed, or null if there is no injectable. The container is
            // passed only when it is a ViewGroup, and otherwise as null.
            CoreCache.failAdIn(sectionUrl, locationIdentifier, associatedInjectable?.view, coreAdData?.container as? ViewGroup, error)
        } else {
            // Without a section URL nothing reaches CoreCache, and the failure shows up only in
            // the log.
            Log.error("Failed to create ad but sectionUrl was not set...")
        }
    }

    /**
     * super.toString() gives the default class name and hash. An invalid ad prints adType as
     * "Empty or Invalid".
     */
    override fun toString(): String = "${super.toString()}, hasAdContent: $isAdContentAvailable, adType: ${adType}, title: $title, adID: $adID"
}

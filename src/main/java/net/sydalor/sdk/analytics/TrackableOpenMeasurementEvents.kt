/*
 * Connects the SDK's Trackable callbacks to the Open Measurement SDK. The companion's initialize
 * downloads the measurement script, activates Omid and registers one instance with
 * TrackableEventNotifier, which then delivers the callbacks. onAdVisible builds an AdSession for
 * each ad once, keeps it on NtvAdData and registers views and friendly obstructions.
 * onTrackingStart starts that session, and impression and video callbacks send their events
 * through it. Per-ad state lives on NtvAdData (adSession, adEvents, adVideoEvents, videoMeta,
 * videoComplete), so an ad's calls must reach this one registered instance to see earlier steps.
 */
package net.sydalor.sdk.analytics

import android.content.Context
import android.content.res.Configuration
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.iab.omid.library.nativo.Omid
import com.iab.omid.library.nativo.adsession.AdSession
import com.iab.omid.library.nativo.adsession.AdSessionConfiguration
import com.iab.omid.library.nativo.adsession.AdSessionContext
import com.iab.omid.library.nativo.adsession.CreativeType
import com.iab.omid.library.nativo.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.nativo.adsession.ImpressionType
import com.iab.omid.library.nativo.adsession.Owner
import com.iab.omid.library.nativo.adsession.Partner
import com.iab.omid.library.nativo.adsession.VerificationScriptResource
import com.iab.omid.library.nativo.adsession.media.PlayerState
import com.sydalor.core.CoreCompositeError
import com.sydalor.core.CoreConfigService
import com.sydalor.core.CoreErrorReporting
import com.sydalor.core.CoreRequestService
import com.sydalor.core.CoreUtil
import com.sydalor.core.Log
import com.sydalor.core.VideoTrackingProperties

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import java.net.URL

import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.NtvAdData.AdType
import net.sydalor.sdk.utils.NtvUtils
import net.sydalor.sdk.video.VideoState

/**
 * Only initialize creates an instance, after Omid.activate returns without throwing, so callbacks
 * arrive only once the measurement SDK is active.
 */
internal class TrackableOpenMeasurementEvents : Trackable {

    /**
     * onVideoTracking matches the incoming event strings against these names by equality, so a
     * name that differs in any character is ignored.
     */
    private val pauseEvent = "pause"
    private val resumeEvent = "resume"
    private val videoStartEvent = "videoStart"
    private val videoEndEvent = "videoEnd"
    private val exitFullscreenEvent = "exitFullscreen"
    private val fullscreenEvent = "fullscreen"

    /**
     * Quartile events arrive named as percentages and map one to one onto firstQuartile, midpoint
     * and thirdQuartile.
     */
    private val firstQuartileEvent = "25%"
    private val midpointEvent = "50%"
    private val thirdQuartileEvent = "75%"
    private val skippedEvent = "video_skipped"

    /**
     * Matched in onVideoTracking only to fire an OTHER impression for rate type 5; no volume event
     * is sent for it.
     */
    private val volumeChangeEvent = "vvi"

    private val vendorName = "Nativo"
    /**
     * Resource name resolved at runtime with getIdentifier; when a FrameLayout with this id sits
     * under the ad view, onAdVisible skips friendly-obstruction registration.
     */
    private val fullscreenContainerId = "nativo_fullscreen_video_container"
    private val contentUrl = ""
    private val customReferenceData = ""

    companion object {

        /**
         * Shared by every instance and every session; stays null until initialize's response
         * arrives, and it is passed as-is into each native session context.
         */
        private var openMeasurementScript: String? = null

        /**
         * onComplete runs after the try/catch, so callers continue whether or not the script
         * loaded and Omid activated. Each call that gets past Omid.activate adds another instance
         * to the notifier.
         */
        fun initialize(onComplete: () -> Unit) {
            CoreRequestService.request(CoreConfigService.config.omServiceUrl, null) { response ->
                try {
                    CoreErrorReporting.addResponseError(
                        response,
                        "requestOMJSContent",
                        CoreConfigService.config.omServiceUrl
                    )

                    openMeasurementScript = response.body
                    // A null contextRef throws here, and the catch only logs it, so no instance is
                    // registered and no tracking happens.
                    Omid.activate(NtvUtils.contextRef!!.get())
                    TrackableEventNotifier.trackables.add(TrackableOpenMeasurementEvents())

                } catch (e: Exception) {
                    Log.error(e.message)
                }

                onComplete()
            }
        }
    }

    ////////////////////
    ///Trackable functions
    ///////////////////


    override fun onPrimaryImpression(view: View?, adData: NtvAdData) {
        // Comparing with false lets a null coreAdData through, so only an explicit false from
        // canTrackOmsdk blocks tracking; each callback below repeats this check.
        if (adData.coreAdData?.canTrackOmsdk() == false) {
            return
        }
        if (view == null) {
            Log.debug("OM SDK tracking not called. View is not available")
            return
        }
        if (adData.coreAdData?.didTrackViewability == true) {
            Log.debug("${adData.hashCode()} ad already tracked")
            return
        }
        // Reports an impression only when the ad's rate type maps to VIEWABLE (rate type 3); other
        // ads go no further in this step.
        trackImpressionOfType(view, adData, ImpressionType.VIEWABLE)

        // Replays video events buffered by onVideoTracking while no session existed. A null
        // videoState makes videoStart use the stored duration and volume from videoMeta.
        if (adData.adType == AdType.VIDEO_SCROLL_TO_PLAY || adData.adType == AdType.VIDEO_CLICK_TO_PLAY) {
            if (adData.videoMeta != null) {
                adData.videoMeta?.let { videoMeta ->
                    onVideoTracking(videoMeta.keysToTrack, adData, null, null)
                }
            }
        }
    }

    override fun onAdVisible(view: View, adData: NtvAdData) {

        if (adData.coreAdData?.canTrackOmsdk() == false) {
            return
        }

        // The session is built once per ad. If building fails or yields null, adSession stays null
        // and the next onAdVisible tries again.
        if (adData.adSession == null) {
            adData.adSession = try {
                // One verification resource per tracker. URL(url) throws on a malformed or null
                // url, which lands in the catch below and leaves the ad without a session.
                val verificationScriptResources = adData.coreAdData?.omsdkTrackers?.let {
                    val scriptResources = arrayListOf<VerificationScriptResource>()
                    it.forEach {
                        val vendorKey = it.vendorKey
                        val url = it.javascriptResourceUrl
                        val parameters = it.verificationParameters

                        // Without parameters, a tracker with a vendor key still uses the
                        // with-parameters factory (passing null), so the key is kept; only
                        // key-less trackers use the plain factory.
                        if (parameters == null) {
                            if (vendorKey != null) {
                                scriptResources.add(
                                    VerificationScriptResource.createVerificationScriptResourceWithParameters(
                                        vendorKey,
                                        URL(url),
                                        null
                                    )
                                )
                            } else {
                                scriptResources.add(
                                    VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                                        URL(url)
                                    )
                                )
                            }

                        } else {
                            scriptResources.add(
                                VerificationScriptResource.createVerificationScriptResourceWithParameters(
                                    vendorKey,
                                    URL(url),
                                    parameters
                                )
                            )
                        }
                    }
                    scriptResources
                }


                var additionalResources: ArrayList<VerificationScriptResource>? = verificationScriptResources
                // In testing mode an extra verification script is appended, and a list is created
                // when the ad had no trackers, so testing alone is enough to get a session.
                if (CoreConfigService.config.enableOMTesting) {
                    val script = VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                        URL(CoreConfigService.config.omVerificationUrl)
                    )
                    if (additionalResources == null) {
                        additionalResources = arrayListOf()
                    }
                    additionalResources.add(script)
                }

                // A session is only created when at least one verification resource exists; with
                // none, the ad gets no session at all.
                if (additionalResources != null && additionalResources.count() > 0) {

                    val context = AdSessionContext.createNativeAdSessionContext(
                        Partner.createPartner(vendorName, CoreUtil.getSdkVersion()),
                        openMeasurementScript, additionalResources,
                        customReferenceData, contentUrl
                    )

                    val typeForAd = impressionTypeFor(adData)
                    // Video ads let native code own media events so adVideoEvents can report
                    // playback; display ads declare no media events owner. The final false leaves
                    // verification scripts unisolated.
                    val adSessionConfiguration: AdSessionConfiguration =
                        if (adData.adType == AdType.VIDEO_SCROLL_TO_PLAY || adData.adType == AdType.VIDEO_CLICK_TO_PLAY) {
                            AdSessionConfiguration.createAdSessionConfiguration(
                                CreativeType.VIDEO, typeForAd, Owner.NATIVE, Owner.NATIVE, false
                            )
                        } else {
                            AdSessionConfiguration.createAdSessionConfiguration(
                                CreativeType.NATIVE_DISPLAY, typeForAd, Owner.NATIVE, Owner.NONE, false
                            )
                        }


                    AdSession.createAdSession(adSessionConfiguration, context)
                } else {
                    null
                }
            } catch (e: Exception) {
                // The error is recorded once through addErrorIfAbsent and null is returned, so the
                // next visible callback attempts creation again.
                CoreErrorReporting.addErrorIfAbsent(
                    CoreCompositeError(e, "OMSDK createAdSession")
                )
                null
            }
        }
        val session = adData.adSession

        session?.let {
            var videoTextureView: View? = null
            // Runs on every call, not just at creation, so the session follows whichever view was
            // last passed in, such as the view after leaving fullscreen.
            session.registerAdView(view)

            if (adData.adType == AdType.VIDEO_SCROLL_TO_PLAY || adData.adType == AdType.VIDEO_CLICK_TO_PLAY) {

                // A failed lookup leaves trueContainer false, so obstruction registration goes
                // ahead.
                var trueContainer = false
                try {
                    val context: Context = view.context
                    trueContainer =
                        view.findViewById<FrameLayout>(
                            context.resources.getIdentifier(
                                fullscreenContainerId, "id",
                                context.packageName
                            )
                        ) != null
                } catch (ignored: Exception) {
                }
                // Example: if the parent holds a TextureView and a play button, the TextureView's
                // parent and the button become obstructions, then the ad view's parent and its
                // non-texture leaves are added as well.
                if (!trueContainer) {
                    if (view.parent != null) {
                        val textureViews = collectChildViews(view.parent as View)
                        for (v in textureViews) {
                            if (v is TextureView) {
                                videoTextureView = v
                                break
                            }
                        }
                    }
                    if (videoTextureView != null) {
                        addFriendlyObstructions(videoTextureView, session)
                    }
                    addFriendlyObstructions(view, session)
                }
            }
        }
    }

    override fun onPixelInView(view: View?, adData: NtvAdData) {
        // The already-tracked check comes before the permission check, so an ad already tracked in
        // view only logs, whatever canTrackOmsdk returns.
        if (adData.coreAdData?.didTrackInView == true) {
            Log.debug("${adData.hashCode()} ad already tracked")
            return
        }

        if (adData.coreAdData?.canTrackOmsdk() == false) {
            return
        }

        // Fires only for ads with rate type 8, the one type that maps to ONE_PIXEL.
        trackImpressionOfType(view, adData, ImpressionType.ONE_PIXEL)
    }

    override fun onViewEnded(view: View?, adData: NtvAdData) {

        if (adData.coreAdData?.canTrackOmsdk() == false) {
            return
        }

        // OTHER matches rate types 4 to 7, so for those ads the end of viewing can also report the
        // impression.
        trackImpressionOfType(view, adData, ImpressionType.OTHER)
    }

    override fun onTrackingStart(view: View?, adData: NtvAdData) {
        if (adData.coreAdData?.canTrackOmsdk() == false) {
            return
        }

        if (adData.isAdContentAvailable) {
            if (adData.coreAdData?.didTrack == true) {
                Log.debug("${adData.hashCode()} ad already tracked")
                return
            }

            if (!adData.isAdContentAvailable) {
                Log.debug("OM SDK tracking not called. No ad available")
            } else {
                // The session must be started before adEvents can report; a null session or
                // adEvents just skips these calls.
                adData.adSession?.start()

                adData.adEvents?.loaded()
                Log.debug("Om Tracker called for loaded for ad ${adData.hashCode()}")
            }

            // Null is enough because trackImpressionOfType never reads its view; this fires only
            // for rate type 2.
            trackImpressionOfType(null, adData, ImpressionType.BEGIN_TO_RENDER)
        }
    }

    /**
     * position carries the video duration, not a playback offset; videoStart passes it as the
     * duration when replaying buffered events.
     */
    inner class VideoMeta(var position: Float, var volume: Float, var keysToTrack: MutableList<String>)

    override fun onVideoTracking(
        eventNames: MutableList<String>?, adData: NtvAdData,
        properties: MutableMap<String, VideoTrackingProperties>?, videoState: VideoState?
    ) {
        if (adData.coreAdData?.canTrackOmsdk() == false) {
            return
        }

        /**
         * Each call launches on a new main-thread scope, so events are handled after this method
         * returns, never during it.
         */
        val coroutineScope = MainScope()
        coroutineScope.launch {
            try {
                // videoComplete is set by videoEnd or by any failure below, and after that every
                // later event for this ad is dropped.
                if (!adData.videoComplete && eventNames != null) {
                    if (adData.adSession == null) {
                        // Without a session the whole event list is buffered, replacing any
                        // earlier one; with no videoState the events are lost.
                        if (videoState != null) {
                            adData.videoMeta =
                                VideoMeta(videoState.duration.toInt().toFloat(), 1f, eventNames)
                        }
                    } else {
                        eventNames.forEach { eventName ->
                            Log.debug("Om Tracker called on ad $adData for event $eventName")

                            if (eventName == videoStartEvent) {
                                val duration: Float
                                val volume: Float
                                if (videoState == null && adData.videoMeta != null) {
                                    duration = adData.videoMeta!!.position
                                    volume = adData.videoMeta!!.volume
                                } else {
                                    // The duration is truncated through toInt, so a fractional
                                    // duration such as 30.7 is reported as 30.
                                    duration = videoState!!.duration.toInt().toFloat()
                                    volume = 1f
                                }
                                adData.adVideoEvents!!.start(duration, volume)
                                // Rate types 7, 5 and 6 report their impression at video start,
                                // the volume event and video end respectively, each passing the
                                // currently shown video view.
                                if (adData.rateType == 7) {
                                    trackImpressionOfType(
                                        findVideoView(videoState),
                                        adData,
                                        ImpressionType.OTHER
                                    )
                                }
                            } else if (eventName == volumeChangeEvent) {
                                if (adData.rateType == 5) {
                                    trackImpressionOfType(
                                        findVideoView(videoState),
                                        adData,
                                        ImpressionType.OTHER
                                    )
                                }
                            } else if (eventName == firstQuartileEvent) {
                                adData.adVideoEvents!!.firstQuartile()
                            } else if (eventName == midpointEvent) {
                                adData.adVideoEvents!!.midpoint()
                            } else if (eventName == thirdQuartileEvent) {
                                adData.adVideoEvents!!.thirdQuartile()
                            } else if (eventName == videoEndEvent) {
                                adData.adVideoEvents!!.complete()
                                // Set after complete() so that no further event, including a
                                // repeated videoEnd, reaches adVideoEvents.
                                adData.videoComplete = true

                                if (adData.rateType == 6) {
                                    trackImpressionOfType(
                                        findVideoView(videoState),
                                        adData,
                                        ImpressionType.OTHER
                                    )
                                }

                            } else if (eventName == pauseEvent) {
                                adData.adVideoEvents!!.pause()
                            } else if (eventName == resumeEvent) {
                                adData.adVideoEvents!!.resume()
                            } else if (eventName == skippedEvent) {
                                adData.adVideoEvents!!.skipped()
                            } else if (eventName == fullscreenEvent) {
                                adData.adVideoEvents!!.playerStateChange(PlayerState.FULLSCREEN)
                            } else if (eventName == exitFullscreenEvent) {
                                adData.adVideoEvents!!.playerStateChange(PlayerState.NORMAL)
                                // After leaving fullscreen, onAdVisible registers the inline video
                                // view with the session again and re-adds its obstructions.
                                onAdVisible(findVideoView(videoState)!!, adData)
                            } else if (eventName == "mute") {
                                adData.adVideoEvents!!.volumeChange(0f)
                            } else if (eventName == "unmute") {
                                adData.adVideoEvents!!.volumeChange(1f)

                            }
                        }
                    }
                } else {
                    Log.debug("OM SDK tracking not called. All video events tracked")
                }
            } catch (e: Exception) {
                // The failure is recorded and the ad is marked complete, so one bad event stops
                // all further video tracking for this ad.
                CoreErrorReporting.addErrorIfAbsent(
                    CoreCompositeError(e, "trackVideoProgressInternal")
                )
                adData.videoComplete = true
            }
        }
    }

    /**
     * Nothing to do here; the session starts in onTrackingStart instead.
     */
    override fun onAdStarted(adData: NtvAdData) {
    }

    /**
     * The view argument is not used. Only the callback whose type equals impressionTypeFor(adData)
     * fires, so unmapped rate types (UNSPECIFIED) never report an impression through the callers
     * here.
     */
    fun trackImpressionOfType(view: View?, adData: NtvAdData, type: ImpressionType) {
        if (!adData.isAdContentAvailable) {
            Log.debug("OM SDK tracking not called. No ad available")
            return
        }

        if (type == impressionTypeFor(adData)) {
            Log.debug("Om Tracker called for impression of type $type" + "ntv type" + adData.rateType)
            adData.adEvents?.impressionOccurred()
        }
    }

    /**
     * Registers the given view's parent, then every leaf under that parent except TextureViews,
     * all as VIDEO_CONTROLS; the video surface itself is never registered. A view with no parent
     * adds nothing.
     */
    fun addFriendlyObstructions(videoTextureView: View, session: AdSession) {
        if (videoTextureView.parent != null) {
            session.addFriendlyObstruction(
                videoTextureView.parent as View,
                FriendlyObstructionPurpose.VIDEO_CONTROLS,
                null
            )
            val views = collectChildViews(videoTextureView.parent as View)

            for (v in views) {
                if (v !is TextureView) {
                    session.addFriendlyObstruction(
                        v,
                        FriendlyObstructionPurpose.VIDEO_CONTROLS,
                        null
                    )
                }
            }
        }
    }

    /**
     * Returns only the leaf views, depth first in child order; ViewGroups themselves are left out.
     * An empty ViewGroup gives an empty list, and a non-group view gives a list of just itself.
     */
    fun collectChildViews(v: View): List<View> {
        if (v !is ViewGroup) {
            val viewArrayList = ArrayList<View>()
            viewArrayList.add(v)
            return viewArrayList
        }
        val result = ArrayList<View>()
        val childCount = v.childCount
        for (i in 0 until childCount) {
            val child = v.getChildAt(i)
            result.addAll(collectChildViews(child))
        }
        return result
    }

    /**
     * In fullscreen the view is looked up by resource name in the dialog's decor view, choosing
     * the landscape or portrait layout by orientation; otherwise the injectable's texture view is
     * returned. A null videoState returns null.
     */
    fun findVideoView(videoState: VideoState?): View? {
        if (videoState == null) {
            return null
        }

        return if (videoState.fullscreenActive) {
            if (videoState.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val title = videoState.fullscreenDialog!!.window!!.decorView
                    .findViewById<View>(
                        videoState.getContext()!!.resources
                            .getIdentifier(
                                "default_full_screen_landscape", "id",
                                videoState.getContext()!!.packageName
                            )
                    )
                title
            } else {
                val title = videoState.fullscreenDialog!!.window!!.decorView
                    .findViewById<View>(
                        videoState.getContext()!!.resources
                            .getIdentifier(
                                "default_full_screen_portrait", "id",
                                videoState.getContext()!!.packageName
                            )
                    )
                title
            }
        } else {
            videoState.adInjectable.textureView
        }
    }

    // Maps the ad's rate type to the OM SDK impression type
    fun impressionTypeFor(adData: NtvAdData): ImpressionType {
        // Example: rate type 5 maps to OTHER, so its impression fires from onViewEnded or the
        // volume-change event, while rate type 3 fires only from onPrimaryImpression.
        return when (adData.rateType) {
            8 -> ImpressionType.ONE_PIXEL
            3 -> ImpressionType.VIEWABLE
            4,
            5,
            6,
            7 -> ImpressionType.OTHER
            2 -> ImpressionType.BEGIN_TO_RENDER
            else -> ImpressionType.UNSPECIFIED
        }
    }
}

/*
 * Sends ad tracking requests and forwards tag HTML for the Trackable lifecycle callbacks. Each
 * callback reads URLs or tags from adData.coreAdData, then either sends them with
 * CoreRequestService.request or passes them to CoreRequestService.forwardHtml. Empty URLs and
 * response errors are reported to CoreErrorReporting. Video tracking runs later on the main looper
 * and uses three key sets held on NtvAdData to decide whether an event should fire again on later
 * calls. onAdVisible and onViewEnded do nothing.
 */
package net.sydalor.sdk.analytics

import android.os.Handler
import android.os.Looper
import android.view.View
import com.sydalor.core.CoreErrorReporting
import com.sydalor.core.CoreRequestService
import com.sydalor.core.CoreSettings
import com.sydalor.core.Log
import com.sydalor.core.VideoTrackingProperties
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.video.VideoState

class TrackableNativoEvents : Trackable {
    override fun onAdStarted(adData: NtvAdData) {

        adData.coreAdData?.let { coreAdData ->

            val thirdPartyTags = coreAdData.advertiserName

            // A null or empty advertiserName forwards nothing and reports no error, unlike the
            // pixel callbacks below.
            if (!thirdPartyTags.isNullOrEmpty()) {
                logTrackingEvent(adData, "Third party tags for CPM impression will be fired.")
                CoreRequestService.forwardHtml(thirdPartyTags)
            }
        }
    }

    override fun onTrackingStart(adView: View?, adData: NtvAdData) { // inventory tracking

        // When overrideFlag is set, inventory tracking is skipped before coreAdData is even
        // checked, so no error is reported either.
        if (CoreSettings.overrideFlag.value) { return }

        adData.coreAdData?.let { coreAdData ->

            val cpmImpressionPixelUrl = coreAdData.adTitle

            if (cpmImpressionPixelUrl.isNotEmpty()) {
                // Both the log line and the error check run in the completion callback, so the log
                // is written once the request finishes, whatever the response.
                CoreRequestService.request(cpmImpressionPixelUrl, null) {
                   logTrackingEvent(adData, "CPM impression tracking fired.")
                    CoreErrorReporting.addResponseError(it, "Failed to track CPM", cpmImpressionPixelUrl)
                }
            } else {
                logTrackingEvent(adData, "Could not find URL to perform CPM/ inventory tracking.")
                CoreErrorReporting.addErrorMessage("cpmImpressionPixelUrl is empty. -AdID:" + coreAdData.adId)
            }
        }
    }

    override fun onAdVisible(adView: View, adData: NtvAdData) {

    }

    override fun onPrimaryImpression(adView: View?, adData: NtvAdData) { // vCPM --> viewable impression

        adData.coreAdData?.let { coreAdData ->

            var forwardedTags = false

            // A null or empty landingUrl is skipped silently. Only the viewability URL is treated
            // as required.
            coreAdData.landingUrl?.let {
                if (it.isNotEmpty()) {
                    CoreRequestService.forwardHtml(it)
                    forwardedTags = true
                }
            }

            // orEmpty turns null into "", so a missing URL and an empty one both reach the error
            // branch.
            coreAdData.viewabilityUrl.orEmpty().let { vCPMUrl ->

                if (vCPMUrl.isNotEmpty()) {

                    CoreRequestService.request(vCPMUrl, null) {
                        CoreErrorReporting.addResponseError(it, "Failed track vCPM", vCPMUrl)

                        logTrackingEvent(adData, "Viewable Impression tracking ${if (forwardedTags) " and third party tags" else ""} fired.")
                    }
                } else {
                    logTrackingEvent(adData, "Could not fire primary impression. Tracking URL is empty.")
                    CoreErrorReporting.addErrorMessage("vCPMImpressionPixelUrl is empty. -AdID:" + coreAdData.adId)
                }
            }
        }
    }

    override fun onViewEnded(adView: View?, adData: NtvAdData) {

    }

    override fun onVideoTracking(trackingUrls : MutableList<String>?,
                                 adData: NtvAdData,
                                 videoTrackingProperties: MutableMap<String, VideoTrackingProperties>?,
                                 videoStatus: VideoState?) {
        // A new Handler is made on each call, and the URL firing is deferred to the main thread.
        // The tracked-key sets on adData are read and written there.
        val handler = Handler(Looper.getMainLooper())

        handler.post {fireVideoTrackingUrls(trackingUrls, videoTrackingProperties, adData)}
    }

    private fun fireVideoTrackingUrls(trackingUrls : MutableList<String>?, videoTrackingProperties: MutableMap<String, VideoTrackingProperties>?, adData: NtvAdData) {
        // Keys that have no entry in videoTrackingProperties are skipped without logging.
        trackingUrls?.forEach {trackingKey ->
            trackingKey?.let { key ->
                videoTrackingProperties?.get(key)?.let { properties ->

                    Log.info("Tracking $key")

                    var shouldTrack = false

                    // Once a key is in any of the three sets, later calls skip it. Type 1 and type
                    // 2 keys are recorded, so they fire once. A type 0 "mute" or "unmute" key is
                    // recorded the same way. Any other type 0 key, or a key of an unlisted type
                    // such as 3, is never recorded, so it fires on every call.
                    if (!adData.trackedOnceVideoKeys.contains(key) &&
                        !adData.trackedMultipleVideoKeys.contains(key) &&
                        !adData.trackedReplayVideoKeys.contains(key)) {
                        when (properties.type) {
                            0 -> {
                                if (key.equals("mute", ignoreCase = true) ||
                                    key.equals("unmute", ignoreCase = true)) {
                                    adData.trackedReplayVideoKeys.add(key)
                                }
                            }
                            1 -> {
                                adData.trackedOnceVideoKeys.add(key)
                            }
                            2 -> {
                                adData.trackedMultipleVideoKeys.add(key)
                            }
                        }
                        shouldTrack = true
                    }

                    if (shouldTrack) {
                        val baseUrl = adData.videoBaseTrackingUrl
                        if (!baseUrl.isNullOrEmpty()) {
                            // For example, base "b/", keys [x, y] and suffix "s" build "b/x,y,s".
                            // With an empty suffix the URL is "b/x,y".
                            val trackingUrlString = properties.keys.joinToString(separator = ",")

                            val fullTrackingUrl: String = if (properties.suffix?.isNotEmpty() == true) {
                                adData.videoBaseTrackingUrl + trackingUrlString + "," + properties.suffix
                            } else {
                                adData.videoBaseTrackingUrl + trackingUrlString
                            }
                            CoreRequestService.request(fullTrackingUrl, null) {
                                CoreErrorReporting.addResponseError(it, "Failed fire video tracking", fullTrackingUrl)
                            }
                        } else {
                            // The key was already added to a set above, so a later call will not
                            // retry it when the base URL appears.
                            CoreErrorReporting.addErrorMessage("Video tracking failed. Could not find base tracking url. AdID: " + adData.adID)
                            Log.warn("Video tracking failed. Could not find base tracking url. Please contact support@sdk.example.")
                        }
                        // The forward URL is sent even if the base tracking URL was missing.
                        properties.forwardUrl?.let { forwardUrl ->
                            if (forwardUrl.isNotEmpty()) {
                                CoreRequestService.forwardHtml(forwardUrl)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPixelInView(adView: View?, adData: NtvAdData) {

        adData.coreAdData?.let { coreAdData ->

            coreAdData.imageUrl.orEmpty().let { percent70ImpressionPixelUrl ->

                if (percent70ImpressionPixelUrl.isNotEmpty()) {
                    CoreRequestService.request(percent70ImpressionPixelUrl, null) {
                        CoreErrorReporting.addResponseError(it, "Failed tracking percent70ImpressionPixelUrl", percent70ImpressionPixelUrl)

                        logTrackingEvent(adData, "Pixel tracking fired")
                    }
                } else {
                    logTrackingEvent(adData, "Could not fire 70% impression. Tracking URL is null.")
                    CoreErrorReporting.addErrorMessage("percent70ImpressionPixelUrl is empty. -AdID:" + coreAdData.adId)
                }
            }

            // This second pixel is fired independently of the first one. A null or empty
            // callToAction is skipped without any report.
            coreAdData.callToAction?.let {viewableImpressionPixelUrl ->

                if (viewableImpressionPixelUrl.isNotEmpty()) {
                    CoreRequestService.request(viewableImpressionPixelUrl, null) {
                        CoreErrorReporting.addResponseError(it, "Failed PixelInView third party", viewableImpressionPixelUrl)
                    }
                }
            }
        }
    }


    /**
     * Prefixes each message with the hash code of data, or 0 when data is null, so that log lines
     * from different ads can be told apart.
     */
    fun logTrackingEvent(data: NtvAdData?, string: String?) {
        Log.info("${data?.hashCode() ?: 0}: $string")
    }
}

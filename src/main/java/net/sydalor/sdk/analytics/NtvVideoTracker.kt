/*
 * Builds the progress key tables for one video ad and reports watched time and tracking keys for
 * it. loadProgressKeys must run with the video duration before the three URL maps are usable.
 * fireTimeOnContent keeps lastProgress and totalWatched between calls, and fireVideoTracking
 * forwards keys to every registered trackable.
 */
package net.sydalor.sdk.analytics

import com.sydalor.core.CoreCompositeError
import com.sydalor.core.CoreConfigService
import com.sydalor.core.CoreErrorReporting
import com.sydalor.core.CoreRequestService
import com.sydalor.core.Log
import com.sydalor.core.VideoTrackingProperties
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.video.VideoState

/**
 * Tracks video ads.
 */
internal class NtvVideoTracker(val adData: NtvAdData, private val videoState: VideoState) {

    /**
     * Keyed by playback time in milliseconds; all three maps stay null until loadProgressKeys
     * runs.
     */
    var progressUrls: MutableMap<Int, List<String>?>? = null
    var continuousUrls: MutableMap<Int, List<String>?>? = null
    var cumulativeUrls: MutableMap<Int, List<String>?>? = null

    var startPosition = 0f
    var endPosition = 0f

    private var totalWatched = 0f
    private var lastProgress = 0f

    enum class NtvTimeOnContentValue(private val valueType: Int) {
        /** Reports the total time watched along with the increment. */
        NtvTimeOnContentValueTotal(0),
        /** Reports only the time watched since the last update. */
        NtvTimeOnContentValueIncrement(1)
    }

    private val trackingId: Int? = CoreConfigService.config.timeOnContentActionType
    private val trackingProperties: Map<String, VideoTrackingProperties> = adData.videoTracking.map

    /**
     * Converts each key to milliseconds. A percentile key is parsed as a float and truncated, so
     * "25" on a 60000 ms video gives 15000. Position, continuous and cumulative keys are seconds,
     * so "5" gives 5000; position entries share progressUrls with percentiles and overwrite one at
     * the same millisecond. Without content the maps stay empty.
     */
    fun loadProgressKeys(videoDurationMs: Int) {
        progressUrls = HashMap()
        continuousUrls = HashMap()
        cumulativeUrls = HashMap()

        val progressKeys = adData.videoTracking.progress.content ?: return
        val progressKeyData = progressKeys.percentile
        progressKeyData.keys.forEach {
            val percentage = it.toFloat().toInt()
            val millis = (percentage * videoDurationMs) / 100
            progressUrls!![millis] = progressKeyData[it]
        }

        progressKeys.position.forEach { (key, value) ->
            val seconds = key.toInt()
            progressUrls!![seconds * 1000] = value
        }

        progressKeys.continuous.forEach { (key, value) ->
            val seconds = key.toInt()
            continuousUrls!![seconds * 1000] = value
        }

        progressKeys.cumulative.forEach { (key, value) ->
            val seconds = key.toInt()
            cumulativeUrls!![seconds * 1000] = value
        }
    }

    /**
     * Sends the time watched since the previous call. lastProgress is updated even when the
     * difference is not positive, so after a seek back the next delta counts from the new
     * position. Example: lastProgress 4.0 and progress 9.5 add 5.5 to totalWatched and send
     * ntv_v=5; the Total unit also sends the truncated running total as ntv_tv.
     */
    fun fireTimeOnContent(progress: Float, unitOfTime: NtvTimeOnContentValue) {
        try {
            if (adData.adID!! == 0) return

            if (progress.isNaN() || progress <= 0.1) return

            val secondsBetweenProgress = progress - lastProgress
            lastProgress = progress

            if (secondsBetweenProgress <= 0) return
            totalWatched += secondsBetweenProgress

            val builder = StringBuilder(adData.videoBaseTrackingUrl)
            trackingId?.let { builder.append(it) }
            builder.append("&ntv_v=").append(secondsBetweenProgress.toInt())
            if (unitOfTime === NtvTimeOnContentValue.NtvTimeOnContentValueTotal) {
                builder.append("&ntv_tv=").append(totalWatched.toInt())
            }

            val urlString = builder.toString()
            CoreRequestService.request(urlString, null) {
                CoreErrorReporting.addResponseError(it, "fireTimeOnContentTracking", urlString)
            }
        } catch (e: Throwable) {
            CoreErrorReporting.addError(CoreCompositeError(e, "Failed fireTimeOnContentTracking"))
        }
    }

    /**
     * Each trackable receives its own copies of the key list and the properties map.
     */
    fun fireVideoTracking(keys: List<String>?) {
        try {
            TrackableEventNotifier.trackables.forEach { trackable ->
                trackable.onVideoTracking(keys?.toMutableList(), adData, trackingProperties.toMutableMap(), videoState)
            }
        } catch (e: Exception) {
            Log.e(" failed to fireVideoTrackingWithKeys: ${e.message}", e)
        }
    }

}

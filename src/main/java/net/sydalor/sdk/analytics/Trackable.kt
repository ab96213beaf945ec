package net.sydalor.sdk.analytics

import android.view.View
import com.sydalor.core.VideoTrackingProperties
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.video.VideoState

/** Receives tracking events for ads.
 *
 */
interface Trackable {
    /**
     * Viewability has been met on primary view. Commonly called an ad "impression".
     * */
    fun onPrimaryImpression(view: View?, adData: NtvAdData)

    /**
     * A part of the ad is within the device viewport.
     */
    fun onPixelInView(view: View?, adData: NtvAdData)

    /**
     * This is fired when the Ad is no longer in the view.
     */
    fun onViewEnded(view: View?, adData: NtvAdData)

    /** This fires when the View becomes *visible* */
    fun onAdVisible(view: View, adData: NtvAdData)

    /** Fired with the video tracking keys to report.
     */
    fun onVideoTracking(keys: MutableList<String>?, adData: NtvAdData, trackingProperties: MutableMap<String, VideoTrackingProperties>?, videoState: VideoState?)

    /**
     * Fired when tracking of an ad starts. This always fires before the primary impression.
     */
    fun onTrackingStart(view: View?, adData: NtvAdData)

    /**
     * Fired when tracking of an ad starts, after [onTrackingStart].
     */
    fun onAdStarted(adData: NtvAdData)
}

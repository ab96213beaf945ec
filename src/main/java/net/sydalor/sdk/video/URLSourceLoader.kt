/*
 * Hands the state the ad's video source at videoSourceIndex, resolved and passed through o_2.
 */
package net.sydalor.sdk.video

import b0.o_2
import com.bravevan.networkcore.di.HostSetting

/** Plays the ad's own media URL. */
class URLSourceLoader(private val state: VideoState) : AdPreparationInterface {
    override fun prepareAsync() {
        // A null list or an out-of-range index throws.
        val url = state.ad.videoSources?.getOrNull(state.ad.videoSourceIndex)
            ?: throw IllegalStateException("No video source for ad ${state.ad.adID}")
        state.setMediaSource(o_2(HostSetting.resolve(url)))
    }
}

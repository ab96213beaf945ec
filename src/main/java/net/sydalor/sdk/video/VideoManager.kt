package net.sydalor.sdk.video

import android.view.View
import android.view.ViewGroup
import com.sydalor.core.Log
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.analytics.NtvVideoTracker
import net.sydalor.sdk.injectable.NtvFullscreenVideoInjectable
import net.sydalor.sdk.injectable.NtvVideoAdInjectable
import net.sydalor.sdk.section.NtvSectionConfig

/**
 * The video states of one container, keyed by their ad data's hashCode. One video plays at a
 * time.
 */
internal class VideoManager(val container: ViewGroup) {
    val states: MutableMap<Int, VideoState> = HashMap()
    val trackers: MutableMap<Int, NtvVideoTracker> = HashMap()
    val preparedVideos: MutableSet<Int> = HashSet()
    val playbackStates: MutableMap<Int, Long> = HashMap()

    /** A state for the ad in this injectable; its player is prepared once the surface exists. */
    fun createState(section: NtvSectionConfig, data: NtvAdData, injectable: NtvVideoAdInjectable, view: View): VideoState? = try {
        VideoState(data, injectable).also { state ->
            state.sectionConfig = section
            data.videoState = state
            states[data.hashCode()] = state
            trackers[data.hashCode()] = state.tracker
            prepareIfAvailable(state, injectable)
        }
    } catch (e: Exception) {
        Log.error("Failed to create video state for ${view.javaClass.simpleName}", e)
        null
    }

    /** Resumes this state, and with pauseOthers pauses every other playing state first. */
    fun setPaused(state: VideoState?, pauseOthers: Boolean) {
        if (pauseOthers) states.values.filter { it !== state && it.isPlaying() }.forEach { it.paused = true; it.pause() }
        state ?: return
        state.paused = false
        if (state.prepared) state.play()
    }

    /** Moves the ad's state to the injectable now showing it in container. */
    fun reattachState(section: NtvSectionConfig, adData: NtvAdData, injectable: NtvVideoAdInjectable, container: ViewGroup) {
        val state = states[adData.hashCode()] ?: return
        Log.debug("Reattaching video of ${adData.title} in ${container.javaClass.simpleName}")
        state.sectionConfig = section
        state.bindAdInjectable(injectable)
        prepareIfAvailable(state, injectable)
    }

    private fun prepareIfAvailable(state: VideoState, injectable: NtvVideoAdInjectable) {
        if (injectable.textureView.isAvailable) state.prepareMedia(injectable.textureView.surfaceTexture)
    }

    companion object {
        /** The fullscreen screen shared by every video. */
        val views: NtvFullscreenVideoInjectable = DefaultFullscreenVideoInjectable()
    }
}

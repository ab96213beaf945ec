package com.sydalor.core

import kotlinx.serialization.Serializable

/**
 * Serializable set of tracking entries for video playback events, one optional list per event.
 *
 * @property videoStart entries for the start of video playback
 * @property videoEnd entries for the end of video playback
 * @property click entries for a click on the video
 * @property pause entries for pausing the video
 * @property resume entries for resuming the video
 * @property fullscreen entries for entering fullscreen mode
 * @property exitFullscreen entries for leaving fullscreen mode
 * @property mute entries for muting the video
 * @property unmute entries for unmuting the video
 * @property adHeadlineCick entries for a click on the ad headline
 */
@Serializable
data class VideoTrackingEvents(
    val videoStart: List<String>? = null,
    val videoEnd: List<String>? = null,
    val click: List<String>? = null,
    val pause: List<String>? = null,
    val resume: List<String>? = null,
    val fullscreen: List<String>? = null,
    val exitFullscreen: List<String>? = null,
    val mute: List<String>? = null,
    val unmute: List<String>? = null,
    val adHeadlineCick: List<String>? = null,
)

/*
 * Bundles tracking properties keyed by string with event and progress tracking settings for
 * serialization.
 */
package com.sydalor.core

import kotlinx.serialization.Serializable

@Serializable
internal data class VideoTracking(
    val map: Map<String, VideoTrackingProperties>,
    val events: VideoTrackingEventType,
    val progress: VideoTrackingProgressType
)

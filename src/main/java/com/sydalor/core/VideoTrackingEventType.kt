package com.sydalor.core

import kotlinx.serialization.Serializable

/**
 * Both default to null, so either key may be absent from input.
 */
@Serializable
internal data class VideoTrackingEventType(
    val content: VideoTrackingEvents? = null,
    val preroll: VideoTrackingEvents? = null,
) {
    /** The keys of the content video's events. */
    val urls: VideoTrackingEvents get() = content ?: VideoTrackingEvents()
}

/*
 * Holds optional content and preroll key sets, each null when missing from decoded input.
 */
package com.sydalor.core

import kotlinx.serialization.Serializable

@Serializable
data class VideoTrackingProgressType(
    val content: VideoTrackingProgressKeys? = null,
    val preroll: VideoTrackingProgressKeys? = null
)

/*
 * Serializable video ad data: source list, tracking, base tracking URL, and optional VAST and
 * autoplay details.
 */
package com.sydalor.core

import kotlinx.serialization.Serializable

@Serializable
internal data class CoreVideoData(
    val src: List<String>,
    val vastTag: String? = null,
    val vastUrl: String? = null,
    val videoTracking: VideoTracking,
    val baseTrackingUrl: String,
    val autoplaySettings: AutoplaySettings? = null
)

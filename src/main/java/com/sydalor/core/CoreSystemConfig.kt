/*
 * Serializable settings holding a visitor ID plus viewability delay and ratio values.
 */
package com.sydalor.core

import kotlinx.serialization.Serializable

@Serializable
internal data class CoreSystemConfig(
    val visitorID: String,
    val viewableDelay: Int,
    val viewableRatio: Double
)

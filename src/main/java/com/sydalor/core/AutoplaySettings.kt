package com.sydalor.core

import kotlinx.serialization.Serializable

/**
 * Type to wrap Autoplay settings values
 *
 * @property minViewableArea Minimum viewable area to activate autoplay
 * @property minViewableAreaTime Minimum viewable time to activate autoplay
 * @property onVideoEnd Defines what action to happen when video ends.
 * @property outOfScreenViewableArea Minimum view space to stop video
 * @property onOutOfScreen Defines what action to happen when the ad goes out of sight.
 * One of VideoOutOfScreenAction enum
 * @property onClickAction Defines what action to happen when the ad clicked
 * One of VideoOnClickAction enum
 * @property isLegacy Defines if the legacy ad style is applied
 * @property type Type coding of ad style
 */
@Serializable
data class AutoplaySettings(
    val minViewableArea: Float,
    val minViewableAreaTime: Float,
    val onVideoEnd: Int = 1,
    val outOfScreenViewableArea: Float,
    val onOutOfScreen: VideoOutOfScreenAction,
    val onClickAction: VideoOnClickAction,
    val isLegacy: Boolean,
    val type: Float
)

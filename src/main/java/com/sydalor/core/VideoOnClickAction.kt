/*
 * Enumerates two video click actions, written in serialized form as the strings "1" and "2".
 */
package com.sydalor.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VideoOnClickAction {
    @SerialName("1")
    UNMUTE,
    @SerialName("2")
    UNMUTE_RESTART,
}

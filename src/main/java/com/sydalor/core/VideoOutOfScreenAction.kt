/*
 * Enumerates two off-screen video actions, written in serialized form as the strings "1" and "2".
 */
package com.sydalor.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VideoOutOfScreenAction {
    @SerialName("1")
    PAUSE,
    @SerialName("2")
    RESTART,
}

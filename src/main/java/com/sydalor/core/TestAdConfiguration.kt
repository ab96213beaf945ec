/*
 * Holds a section URL and a set of test ad identifiers as a kotlinx-serializable record, where
 * each field takes its default string when the serialized input leaves out its key.
 */
package com.sydalor.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each serial name matches its property name except DISPLAY, which is read from and written to the
 * key CLICK_OUT.
 */
@Serializable
data class TestAdConfiguration(

    @SerialName("SECTION")
    val SECTION: String = "http://www.test-host.example/test",
    @SerialName("PLACEMENT")
    val PLACEMENT: String = "242444",
    @SerialName("NATIVE")
    val NATIVE: String = "168639",
    @SerialName("CLICK_OUT")
    val DISPLAY: String = "168641",
    @SerialName("IN_FEED_VIDEO")
    val IN_FEED_VIDEO: String = "168646",
    @SerialName("IN_FEED_AUTO_PLAY_VIDEO")
    val IN_FEED_AUTO_PLAY_VIDEO: String = "180314",
    @SerialName("VAST_VIDEO_CTP")
    val VAST_VIDEO_CTP: String = "YSMDAAAAAA5d0PA",
    @SerialName("VAST_VIDEO_STP")
    val VAST_VIDEO_STP: String = "5xYDAAAAAA5d0PA",
    @SerialName("STORY")
    val STORY: String = "350180",
    @SerialName("STANDARD_DISPLAY_PLACEMENT")
    val STANDARD_DISPLAY_PLACEMENT: String = "1092616"
)

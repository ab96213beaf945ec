package com.sydalor.core

import kotlinx.serialization.Serializable

enum class CoreAdType(val value: Int) {
    NATIVE(0),
    DISPLAY(2),
    CLICK_TO_PLAY_VIDEO(3),
    SCROLL_TO_PLAY_VIDEO(5),
    STANDARD_DISPLAY(6),
    STORY(7),
    NO_FILL(-1)
}

enum class CoreTestAdType {
    NATIVE, NO_FILL, DISPLAY, VIDEO_CLICK_TO_PLAY, VIDEO_SCROLL_TO_PLAY, VIDEO_VAST_CLICK, VIDEO_VAST_SCROLL, STANDARD_DISPLAY, STORY
}

/** The ordinal is the ad's filtering level. */
enum class CoreAdFilterType { CAMPAIGN, ADVERTISER, AD }

@Serializable
data class OMSDKTrackingData(
    val vendorKey: String? = null,
    val javascriptResourceUrl: String,
    val verificationParameters: String? = null
)

/** Names of the GAM creative's parameters that carry the ad server's keys. */
@Serializable
data class GAMParameters(
    val adUnitParam: String = "ntv_au",
    val ntvKeyParam: String = "ntv_a",
    val bKeyParam: String = "ntv_b",
    val cKeyParam: String = "ntv_c",
    val dfpKeyParam: String = "ntv_m",
    val zKeyParam: String = "ntv_z",
    val clickTrackerParam: String = "ntv_ct"
)

/** Key values of the GAM test ad. */
@Serializable
data class GAMTest(
    val adUnit: String = "",
    val cValue: String = "",
    val zValue: String = "",
    val testAdUnit: String = ""
)

/** A slot: its location in its container. */
data class PlacementKey(val location: Any, val position: Any)

/** Created for its side effects only; the platform's dispatchers need no setting up. */
internal class PlatformDispatcher

/**
 * What one video tracking key sends: type 0 again on every replay, 1 once, 2 once per play.
 */
@Serializable
data class VideoTrackingProperties(
    val type: Int = 1,
    val keys: List<String> = emptyList(),
    val suffix: String? = null,
    val forwardUrl: String? = null
)

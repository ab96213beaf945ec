package net.sydalor.sdk.video

/** A playback failure: the player's error code and its name. */
class VideoPlaybackError(val code: Int, val message: String?)

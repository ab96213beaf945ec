// Stand-in for the IAB Open Measurement SDK (partner build "nativo"): video events, recorded in
// their session.
package com.iab.omid.library.nativo.adsession.media

import com.iab.omid.library.nativo.adsession.AdSession

/**
 * OMID's PlayerState also has MINIMIZED, COLLAPSED and EXPANDED; only these two exist here.
 */
enum class PlayerState { NORMAL, FULLSCREEN }

class MediaEvents private constructor(private val session: AdSession) {
    fun start(duration: Float, volume: Float) = session.record("start $duration $volume")
    fun firstQuartile() = session.record("firstQuartile")
    fun midpoint() = session.record("midpoint")
    fun thirdQuartile() = session.record("thirdQuartile")
    fun complete() = session.record("complete")
    fun pause() = session.record("pause")
    fun resume() = session.record("resume")
    fun skipped() = session.record("skipped")
    fun playerStateChange(state: PlayerState) = session.record("playerStateChange $state")
    fun volumeChange(volume: Float) = session.record("volumeChange $volume")

    companion object {
        fun createMediaEvents(session: AdSession) = MediaEvents(session)
    }
}

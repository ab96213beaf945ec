package com.bravevan.piano.domain.piano

/**
 * Piano's meter answer for one story: paywall is true when Piano blocks it for this reader.
 */
data class RemotePianoMeter(val paywall: Boolean = false)

package com.bravevan.piano.domain.piano.cale

/**
 * A Piano user token as Piano's token endpoint answers it. An interface, so that Moshi hands it to
 * PianoTokenAdapter.
 */
interface RemotePianoToken {
    val accessToken: String?
    val expiresIn: Long?
}

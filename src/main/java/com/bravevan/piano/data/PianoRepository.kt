package com.bravevan.piano.data

import com.bravevan.model.AdvanceResult

/**
 * Piano's view of the signed-in user: Success(true) when one of the user's conversions grants access.
 */
interface PianoRepository {
    suspend fun checkSubscribe(): AdvanceResult<Boolean>
}

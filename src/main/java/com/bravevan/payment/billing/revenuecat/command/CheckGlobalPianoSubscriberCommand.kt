package com.bravevan.payment.billing.revenuecat.command

import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.model.AdvanceResult
import com.bravevan.piano.data.PianoRepository

/**
 * Asks Piano whether the signed-in user has access on any of the publisher's platforms (a web
 * subscription included), and keeps Piano's answer as the stored subscription status.
 */
class CheckGlobalPianoSubscriberCommand(
    private val pianoRepository: PianoRepository,
    private val prefs: Prefs
) {
    suspend fun execute(): AdvanceResult<Boolean> {
        val result = pianoRepository.checkSubscribe()
        if (result is AdvanceResult.Success) {
            prefs.subscriptionStatus = result.value
        }
        return result
    }
}

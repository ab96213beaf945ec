/*
 * Verifies one transaction through PianoPurchaseRepository with a fixed provider name and wraps
 * the outcome in an AdvanceResult. An error conversion becomes the term conversion error event,
 * and any other conversion is returned as success. A failed host lookup, or any other exception,
 * is logged and reported as the subscription error event.
 */
package com.bravevan.piano.data

import com.bravevan.events.LocalEvent
import com.bravevan.model.AdvanceResult
import com.bravevan.model.Transaction
import com.bravevan.piano.domain.piano.RemoteTermConversion
import com.bravevan.piano.domain.piano.RemoteTermConversionError
import timber.log.Timber
import java.net.UnknownHostException

class ValidateWithPianoCommand constructor(
    private val pianoPurchaseRepository: PianoPurchaseRepository
) {

    suspend fun execute(transaction: Transaction): AdvanceResult<RemoteTermConversion> {

        return try {
            val conversions = pianoPurchaseRepository.getPianoTermConversion(transaction, USER_PROVIDER_AUTH0)
            if (conversions is RemoteTermConversionError) {
                AdvanceResult.ErrorEvent(LocalEvent.PianoRemoteTermConversionErrorError)
            } else AdvanceResult.Success(conversions)

        } catch (e: UnknownHostException) {
            // A failed host lookup is logged on its own line but yields the same event as the
            // generic catch below.
            Timber.e("***  Piano Validate Subscriptions Command UnknownHostException ${e.localizedMessage}")
            AdvanceResult.ErrorEvent(LocalEvent.PianoMakeSubscriptionError)

        } catch (e: Exception) {
            Timber.e("***  Piano Validate Subscriptions Command Exception ${e.localizedMessage}")
            AdvanceResult.ErrorEvent(LocalEvent.PianoMakeSubscriptionError)
        }
    }

    companion object {
        /**
         * This is passed as the user_provider parameter on every verification request.
         */
        private const val USER_PROVIDER_AUTH0 = "piano_id_lite"
    }

}

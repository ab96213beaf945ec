/*
 * Fetches the signed-in user's term conversions from the remote purchase verification data source
 * and reduces them to a single access flag. The request uses the affiliate's aid and the stored ID
 * token. checkSubscribe calls getConversions and maps each kind of result, or a thrown exception,
 * to an AdvanceResult. retryCount is instance state that is only ever incremented, so the instance
 * allows one delayed retry across all calls, not one per call.
 */
package com.bravevan.piano.data

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.events.LocalEvent
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.model.AdvanceResult
import com.bravevan.piano.datasource.RemotePianoPurchaseVerificationDataSource
import com.bravevan.piano.domain.piano.RemoteTermConversion
import com.bravevan.piano.domain.piano.RemoteTermConversionError
import com.bravevan.piano.domain.piano.RemoteTermConversionSuccess
import kotlinx.coroutines.delay
import timber.log.Timber

class Auth0PianoRepository constructor(
    private val purchaseVerificationDataSource: RemotePianoPurchaseVerificationDataSource,
    private val prefs: Prefs,
    private val affiliateInfo: AffiliateInfo
) : PianoRepository {

    /**
     * This counts the retries already spent and is never reset. After the first "User not found"
     * retry on this instance, every later one goes straight to the error event.
     */
    private var retryCount = 0
    private val RETRY = 1
    private val USER_NOT_FOUND = "User not found"

    // Succeeds with true if any conversion grants access; retries once after a delay when Piano has not found the user yet
    override suspend fun checkSubscribe(): AdvanceResult<Boolean> {
        return try {
            when (val conversions = getConversions()) {
                is RemoteTermConversionSuccess -> {
                    // A null userAccess counts as not granted, and an empty conversion list gives
                    // false.
                    val hasAccess =
                        conversions.conversions.any { termConversion ->
                            termConversion.userAccess?.granted == true
                        }
                    AdvanceResult.Success(hasAccess)
                }
                is RemoteTermConversionError -> {
                    // The message must equal USER_NOT_FOUND exactly. With RETRY = 1, the first
                    // match sees 0 < 1, waits 5 s, sets the count to 1 and recurses. A second
                    // match sees 1 < 1 as false and returns PianoNoUserFound.
                    if (conversions.message == USER_NOT_FOUND && retryCount < RETRY) {
                        delay(5000)
                        retryCount++
                        checkSubscribe()
                    } else {
                        AdvanceResult.ErrorEvent(LocalEvent.PianoNoUserFound)
                    }
                }
                else -> {
                    // This covers any other RemoteTermConversion subtype, which is logged and
                    // reported with an empty message.
                    Timber.e("*** Auth0 Piano else checkSubscribe  ")
                    AdvanceResult.Error("")
                }
            }
        } catch (e: Exception) {
            Timber.e("*** Auth0 Piano checkSubscribe error ${e.localizedMessage}")
            AdvanceResult.Error("")
        }
    }

    private suspend fun getConversions(): RemoteTermConversion {
        val request = mapOf(
            "aid" to affiliateInfo.pianoAid,
            "user_ref" to prefs.auth0IdToken

        )
        return purchaseVerificationDataSource.getConversions(request)
    }
}

/*
 * Keeps the cookies for the ad domain in line with the device's advertising id and the stored
 * consent. managePrivacyConsentCookie uses the remote config and the advertising id to decide
 * whether tracking is allowed. It saves that decision as the "ntvconsent" stored value and, when
 * tracking is allowed, writes the "visitor" cookie. clearCookiesIfNeeded later compares the
 * cookies with the stored TCF string and the current id, and wipes the domain's cookies on a
 * mismatch or when needsClearCookies is set. All cookie reads and writes go through the shared
 * cookieStorage.
 */
package com.sydalor.core

import androidx.preference.PreferenceManager
import co.touchlab.stately.concurrency.AtomicBoolean
import io.ktor.http.Cookie
import io.ktor.http.CookieEncoding
import io.ktor.http.Url
import io.ktor.client.features.cookies.addCookie
import io.ktor.util.date.GMTDate
import io.ktor.util.date.plus
import java.util.concurrent.atomic.AtomicReference

internal object CoreSessionManager {
    var delegate: CoreSessionDelegate? by AtomicReference<CoreSessionDelegate?>(null)
    internal val cookieStorage = CoreCookieStorage()
    /**
     * One-shot flag: when set, clearCookiesIfNeeded resets it and clears the cookies without
     * running the mismatch checks.
     */
    internal var needsClearCookies by AtomicBoolean(false)
    private val advertiserIdentifierManager = AdvertiserIdentifierManager()

    private suspend fun setAdvertiserIdentifierCookie(advertiserId: String) {
        val currentAdvertiserId = getValueForCookie("visitor")
        // The cookie is written only when the value differs, so repeated calls with the same id
        // leave the existing cookie unchanged.
        if (advertiserId != currentAdvertiserId) {
            Log.debug("Setting Advertiser Id: $advertiserId")
            // Expires one year from now
            val cookie = Cookie(
                name = "visitor",
                value = advertiserId,
                encoding = CookieEncoding.RAW,
                maxAge = 0,
                expires = GMTDate() + 31_536_000_000L,
                domain = ".adnetwork.example",
                path = "/",
                secure = true
            )
            cookieStorage.addCookie("https://ads.adnetwork.example", cookie)
        }
    }

    suspend fun clearCookiesIfNeeded() {
        if (needsClearCookies) {
            needsClearCookies = false
            clearCookies()
        } else {
            // TCF consent string currently stored in the default shared preferences
            val storedGdprConsent = try {
                PreferenceManager.getDefaultSharedPreferences(CoreUtil.applicationContext!!)
                    .getString("IABTCF_TCString", null)
            } catch (e: Throwable) {
                // A missing context or a failed read yields null, so any existing gdpr_consent
                // cookie then counts as a mismatch.
                null
            }
            val currentGdprConsentCookie = getValueForCookie("gdpr_consent")
            val currentAdvertiserIdCookie = getValueForCookie("visitor")
            val currentAdvertiserId = advertiserIdentifierManager.getAdvertisingId()

            // Example: a cookie "A" with a stored string of null is a mismatch, while an absent
            // cookie never is.
            val gdprMismatch = currentGdprConsentCookie != null && currentGdprConsentCookie != storedGdprConsent
            // The id is checked only when the last consent decision stored "true". For example, a
            // null visitor cookie with a non-null current id clears the cookies.
            val adIdMismatch = CoreUtil.getStoredValue("ntvconsent") == "true" && currentAdvertiserIdCookie != currentAdvertiserId

            val shouldClearCookies = gdprMismatch || adIdMismatch

            if (shouldClearCookies) {
                clearCookies()
            }
        }
    }

    suspend fun getValueForCookie(name: String): String? {
        return try {
            val url = Url("https://ads.adnetwork.example")
            // Only the first cookie with the matching name is used.
            val cookie = cookieStorage.get(url).firstOrNull { it.name == name }
            cookie?.value
        } catch (e: Throwable) {
            // The error is reported and null is returned, so callers treat a failed read the same
            // as an absent cookie.
            CoreErrorReporting.addErrorIfAbsent(CoreCompositeError(e, "Failed to get cookie $name"))

            return null
        }
    }

    suspend fun clearCookies() {
        try {
            cookieStorage.clear("https://ads.adnetwork.example")
        } catch (e: Throwable) {
            CoreErrorReporting.addError(CoreCompositeError(e, "Failed to clear cookies"))
            Log.debug("Failed to clear cookies")
        }
    }

    suspend fun managePrivacyConsentCookie() {
        try {
            val config = CoreConfigService.config
            val advertiserId = advertiserIdentifierManager.getAdvertisingId()

            // The conditions are checked in order: a null id or the listed constant id, then GDPR,
            // then CCPA; any failed check blocks tracking.
            val canTrack = when {
                advertiserId == null || advertiserId == "00000000-0000-0000-0000-000000000000" -> false
                config.shouldApplyGDPR && !config.hasGDPRConsentForNativo -> false
                config.shouldApplyCCPA && !config.hasCCPAConsentForNativo -> false
                else -> true
            }

            if (canTrack) {
                // The decision is stored as the string "true" or "false", which
                // clearCookiesIfNeeded compares against "true".
                CoreUtil.storeValue("ntvconsent", true.toString())
                advertiserId?.let {
                    setAdvertiserIdentifierCookie(it)
                }

            } else {
                CoreUtil.storeValue("ntvconsent", false.toString())
            }
        } catch (e: Throwable) {
            // A failure before storeValue leaves the previous ntvconsent value in place.
            CoreErrorReporting.addErrorIfAbsent(CoreCompositeError(e, "Failed to managePrivacyConsentCookie"))
        }
    }
}

/*
 * Holds the SDK's current configuration, starting from built-in defaults, and replaces it with one
 * fetched from the server. The object's init block runs once, on first access, and registers a
 * network callback that feeds ConnectivityStatus. requestConfig then reads that connectivity state
 * before it makes any request. Each call to requestConfig builds query parameters from the SDK,
 * app and privacy values, sends a GET request and decodes the response as a CoreConfig. It then
 * stores the result and hands the active configuration to the callback on the main thread.
 */
package com.sydalor.core

import android.content.Context
import androidx.preference.PreferenceManager
import io.ktor.client.call.receive
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicReference
import android.net.ConnectivityManager

internal object CoreConfigService {

    /**
     * These built-in defaults stay in effect until a fetched configuration decodes without error,
     * so callers always have a usable value even when offline.
     */
    private val configRef = AtomicReference(
        CoreConfig(
            GAMParameters(),
            GAMTest(),
            UrlConfiguration("/sdk/placement", "/dfp"),
            TestAdConfiguration(),
            34,
            38,
            5000,
            false, false, false, false,
            true, true, false,
            "https://sdk-assets.example/adserver-sdk/omsdk-v1.js",
            "https://sdk-assets.example/adserver-sdk/omid-validation-verification-script-v1-jad.js",
            true, true,
            "javascript:(function() { var parent = document.getElementsByTagName('head').item(0); var script = document.createElement('script'); script.type = 'text/javascript'; script.src = 'https://scripts.example/serve/load.js'; script.setAttribute('ntv-request-url','%s'); %s script.async = true; parent.appendChild(script) })()",
            "script.setAttribute('data-ntv-sdk','true');",
            "yyyy-MM-dd hh:mm:ss",
            "//images.example/image/upload/",
            "//images.example/image/fetch/",
            2
        )
    )

    /**
     * Reads and writes go through configRef, and only this object can assign it, which happens in
     * requestConfig after a successful decode.
     */
    var config: CoreConfig by configRef
        private set

    init {
        // register for connectivity changes
        try {
            // If the application context is null, the cast of null to ConnectivityManager throws,
            // so control lands in the catch block below.
            val context = CoreUtil.applicationContext
            val connectivityManager =
                context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.registerDefaultNetworkCallback(ConnectivityStatus.networkCallback)
            // The callback only reports later changes, so a missing network at startup has to be
            // written to the state here.
            if (connectivityManager.activeNetwork == null) {
                ConnectivityStatus.connectivityState.value = false
                android.util.Log.d("Connectivity status", "Disconnected")
            }
            android.util.Log.d("Connectivity status", "Started")
        } catch (e: java.lang.Exception) {
            android.util.Log.d("Connectivity status", "Failed to start: " + e.message)
            e.printStackTrace()
            // When registration fails, the state is forced to disconnected, so later config
            // requests are skipped and the defaults are kept.
            ConnectivityStatus.connectivityState.value = false
        }
    }

    /**
     * The call returns at once and the work runs on the Default dispatcher. A null callback is
     * allowed, and the fetch still updates config.
     */
    fun requestConfig(callback: ((CoreConfig) -> Unit)?) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // Stale cookies are cleared before the request, so they are not sent with it.
                CoreSessionManager.clearCookiesIfNeeded()

                var newConfig: CoreConfig? = null

                val paramsMap: MutableMap<String, String> = mutableMapOf()

                paramsMap["ntv_sdk"] = CoreUtil.getSdkVersion()
                // A null app version or bundle id falls back to a fixed value, so these keys are
                // always present.
                paramsMap["ntv_appv"] = CoreUtil.getAppVersion() ?: "1.0.0"
                paramsMap["ntv_bundleid"] = CoreUtil.getBundleId() ?: "com.example.sampleapp"

                // runCatching turns a null context, which makes the !! throw, into a null string
                // instead of failing the whole request.
                val gdprConsentString: String? = runCatching {
                    PreferenceManager.getDefaultSharedPreferences(CoreUtil.applicationContext!!)
                        .getString("IABTCF_TCString", null)
                }.getOrNull()

                val usPrivacyString: String? = runCatching {
                    PreferenceManager.getDefaultSharedPreferences(CoreUtil.applicationContext!!)
                        .getString("IABUSPrivacy_String", null)
                }.getOrNull()

                // Consent strings are added only when they are non-null and non-empty, so a blank
                // stored value sends no parameter.
                if (gdprConsentString.isNullOrEmpty().not()) {
                    paramsMap["ntv_gdpr_consent"] = gdprConsentString!!
                }

                if (usPrivacyString.isNullOrEmpty().not()) {
                    paramsMap["us_privacy"] = usPrivacyString!!
                }

                // ntv_dfp is sent only when the override flag is set and gamVersion is non-null.
                if (CoreSettings.overrideFlag.value) {
                    CoreSettings.gamVersion?.let {
                        paramsMap["ntv_dfp"] = it
                    }
                }

                // first() suspends until the connectivity flow emits, then uses that single value.
                // When disconnected, newConfig stays null and the callback receives the current
                // config.
                val isConnected = ConnectivityStatus.connectivityState.first()
                if (isConnected.not()) {
                    Log.debug("Unable to connect. No internet connection.")
                } else {
                    try {
                        Log.info("Starting config request")

                        val client = CoreRequestService.httpClient
                        val request = HttpStatement(HttpRequestBuilder().apply {
                            // A placeholder URL is set first, then takeFrom replaces it with the
                            // real endpoint before the query parameters are added.
                            url("http", "localhost", 0, "/")
                            method = HttpMethod.Get
                            body = EmptyContent
                            url.takeFrom("https://adserver.example/sdk/config")

                            for (entry in paramsMap) {
                                parameter(entry.key, entry.value)
                            }

                            header(HttpHeaders.UserAgent, CoreSessionManager.delegate?.getUserAgent())
                        }, client)

                        val response: HttpResponse = request.execute()

                        try {
                            // A decode failure is always reported, while request failures below
                            // are reported only when they are not network errors.
                            newConfig = response.receive<CoreConfig>()
                        } catch (e: Exception) {
                            val errorMessage = "Failed to transform config JSON: $e"
                            Log.error(errorMessage, e)
                            CoreErrorReporting.addError(
                                CoreCompositeError(
                                    e,
                                    errorMessage,
                                    "https://adserver.example/sdk/config"
                                )
                            )
                        }
                    } catch (e: Exception) {
                        Log.error("Failed to request configuration", e)
                        if (!ConnectivityStatus.isNetworkError(e)) {
                            CoreErrorReporting.addError(
                                CoreCompositeError(
                                    e,
                                    "Failed to request configuration",
                                    "https://adserver.example/sdk/config"
                                )
                            )
                        }
                    }
                }

                // Only a successfully decoded config replaces the current one, and the privacy
                // consent cookie is updated to match.
                newConfig?.let {
                    config = it

                    CoreSessionManager.managePrivacyConsentCookie()
                }

                // The callback runs on the main thread with either the new config or the unchanged
                // previous one.
                withContext(Dispatchers.Main) {
                    callback?.invoke(config)
                }
            } catch (e: Throwable) {
                // Any throwable that escapes the steps above is logged and reported, and in that
                // case the callback is not invoked.
                Log.debug("Failed to make config request: \n$e")
                CoreErrorReporting.addError(
                    CoreCompositeError(
                        e,
                        "Failed to make config request"
                    )
                )
            }
        }
    }
}

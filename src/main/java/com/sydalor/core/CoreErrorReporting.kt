/*
 * Collects SDK errors in memory and posts them to a remote logging endpoint. Errors enter through
 * addError and its wrappers, and only while CoreSettings.autoPrefetchEnabled is true.
 * postErrorLogs first sends the errors saved under the "ntv_error" stored key, which
 * CoreErrorUtil's crash handler writes, then the in-memory stash, and then clears both. On first
 * access, when enabled, the object posts once and registers a lifecycle observer, so posting
 * repeats each time the app's process stops.
 */
package com.sydalor.core

import androidx.lifecycle.ProcessLifecycleOwner
import co.touchlab.stately.collections.IsoMutableList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray

object CoreErrorReporting {
    private val errorStash = IsoMutableList<CoreCompositeError>()

    suspend fun postErrorLogs() {
        try {
            val errorUrl =
                "https://errorlog.example/clientErrorLogging?ntv_sdk=${CoreUtil.getSdkVersion()}"
            CoreUtil.getStoredValue("ntv_error")?.let {
                Json.decodeFromString<JsonArray>(it).forEach {
                    CoreRequestService.postBody(
                        errorUrl,
                        it
                    )
                }
            }
            // Snapshot of the stash: errors added while posting are not in it, so the later
            // removeAll leaves them for the next call.
            val postedErrors = errorStash.toList()
            postedErrors.forEach {
                CoreRequestService.postBody(errorUrl, it)
            }
            errorStash.removeAll(postedErrors)
            CoreUtil.storeValue("ntv_error", null)
        } catch (e: Throwable) {
            Log.log("Failed to post error logs", e)
        }
    }

    private val SerializeErrorStash: (Collection<CoreCompositeError>) -> String? = {
        var result: String? = null
        try {
            result = Json { encodeDefaults = true }.encodeToString(it.toList())
        } catch (e: Throwable) {
            Log.log(
                "NativoSDK: Failed to serialize error stash",
                e
            )
        }
        result
    }

    fun addError(error: CoreCompositeError) {
        if (!CoreSettings.autoPrefetchEnabled) {
            return
        }
        // An error with neither a message nor a throwable carries nothing to report and is
        // dropped.
        if (error.contextMsg != null || error.anyError != null) {
            errorStash.add(error)
        }
    }

    fun addErrorIfAbsent(error: CoreCompositeError) {
        if (!errorStash.contains(error)) {
            addError(error)
        }
    }

    fun addErrorMessage(contextMsg: String) {
        addError(
            CoreCompositeError(
                null,
                contextMsg
            )
        )
    }

    fun addResponseError(response: CoreResponse, contextMsg: String, relatedUrl: String) {
        val statusCode = response.statusCode

        // Successes and redirects are ignored: a 302 adds nothing, while a 404 adds an error with
        // the body and status in its message.
        if (statusCode !in 200..399) {
            addError(
                CoreCompositeError(
                    null,
                    "$contextMsg : ${response.body} HttpStatus: ${response.statusCode}",
                    relatedUrl
                )
            )
        }
    }

    init {
        if (CoreSettings.autoPrefetchEnabled) {
            MainScope().launch {
                postErrorLogs()
                ProcessLifecycleOwner.get().lifecycle.addObserver(CoreErrorUtil.NativoErrorLifecycleListener())
            }
        }
    }
}

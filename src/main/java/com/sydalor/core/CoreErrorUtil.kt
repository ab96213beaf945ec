/*
 * Adds throwable details to errors and makes sure crashes get reported. decorateError folds the
 * throwable's message into contextMsg and, for exceptions, also marks the error and attaches its
 * stack trace. registerUncaughtExceptionHandler chains a handler in front of the existing default
 * handler. NativoErrorLifecycleListener posts the logs whenever the observed lifecycle stops.
 */
package com.sydalor.core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object CoreErrorUtil {
    internal fun decorateError(error: CoreCompositeError) {
        try {
            when (val err = error.anyError) {
                is Error -> {
                    // With a null contextMsg and the message "boom", the result is "Error: boom";
                    // trim removes the leading space.
                    error.contextMsg = "${error.contextMsg ?: ""} Error: ${err.localizedMessage}".trim()
                }

                is Exception -> {
                    error.contextMsg =
                        "${error.contextMsg ?: ""} Exception Reason: ${err.localizedMessage}".trim()
                    error.isException = true
                    error.stackTrace = err.stackTraceToString()
                }

                else -> {
                    // ignore
                }
            }
        } catch (e: Throwable) {
            // noop
        }
    }

    private val sdkPackageName = "net.sydalor.sdk"

    /**
     * A crash that passes through the SDK's code is kept under "ntv_error", to be posted at the
     * next start; the previous handler then runs as before.
     */
    fun registerUncaughtExceptionHandler() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // The check matches the package name anywhere in the trace text, and storing replaces any
        // earlier value under the key with a one-item JSON list.
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            if (error.stackTraceToString().contains(sdkPackageName)) {
                val fatal = CoreCompositeError(error, "Uncaught exception").apply { isFatal = true }
                CoreUtil.storeValue("ntv_error", Json { encodeDefaults = true }.encodeToString(listOf(fatal)))
            }
            // If there was no previous handler, nothing more runs after saving.
            previous?.uncaughtException(thread, error)
        }
    }

    class NativoErrorLifecycleListener : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            MainScope().launch {
                CoreErrorReporting.postErrorLogs()
            }
        }
    }
}

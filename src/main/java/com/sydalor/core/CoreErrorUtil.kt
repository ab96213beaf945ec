package com.sydalor.core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object CoreErrorUtil {
    internal fun decorateError(error: CoreCompositeError) {
        try {
            // Errors and Exceptions both extend the message; only Exceptions also set isException
            // and keep the stack trace. Other values leave the error unchanged.
            when (val err = error.anyError) {
                is Error -> {
                    error.contextMsg = "${error.contextMsg} Error: ${err.localizedMessage}".trim()
                }

                is Exception -> {
                    error.contextMsg =
                        "${error.contextMsg} Exception Reason: ${err.localizedMessage}".trim()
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

    class NativoErrorLifecycleListener : DefaultLifecycleObserver {
        /**
         * Process-level onStop fires when the app moves to the background.
         */
        override fun onStop(owner: LifecycleOwner) {
            MainScope().launch {
                CoreErrorReporting.postErrorLogs()
            }
        }
    }
}

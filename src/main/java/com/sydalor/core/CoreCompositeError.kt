/*
 * Builds a serializable error report from any thrown value and an optional message. The init block
 * folds an Error's or Exception's class and text into the message and keeps an Exception's stack
 * trace. It hands any other non-null value to CoreErrorUtil.decorateError. The isFatal and
 * isException setters keep the serialized severity and type strings in step, while app version and
 * bundle id are captured at construction. Equality compares hash codes only, using the stack trace
 * for exceptions and the message otherwise.
 */
package com.sydalor.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class CoreCompositeError(
    @Transient
    val anyError: Any? = null,
    @SerialName("errorMessage")
    var contextMsg: String? = null
) {

    //properties
    @SerialName("severityLevel")
    private var severityLevel = "non_fatal"
    @SerialName("errorType")
    internal var errorType = "error"

    @SerialName("ntv_appv")
    private val appVersion = CoreUtil.getAppVersion()
    @SerialName("bundleid")
    private val bundleId = CoreUtil.getBundleId()
    @SerialName("errorStacktrace")
    internal var stackTrace: String? = null
    @Transient
    internal var relatedUrl: String? = null

    //derived properties
    @Transient
    var isFatal = false
        set(value) {
            field = value
            severityLevel = if (value) {
                "fatal"
            } else {
                "non_fatal"
            }
        }
    @Transient
    var isException = false
        set(value) {
            field = value
            errorType = if (value) {
                "exception"
            } else {
                "error"
            }
        }

    //constructors
    init {
        when(anyError) {
            is Error -> {
                if (this.contextMsg != null) {
                    // This appends to a caller's message, so "load failed" becomes "load failed -
                    // class ...: text".
                    this.contextMsg += " - ${anyError::class}: $anyError"
                } else {
                    this.contextMsg = "${anyError::class}: $anyError"
                }
            }
            is Exception -> {
                if (this.contextMsg != null) {
                    this.contextMsg += " - ${anyError::class}: ${anyError.message}"
                } else {
                    this.contextMsg = "${anyError::class}: ${anyError.message}"
                }
                // Assigning through the setter also switches errorType to "exception".
                isException = true
                this.stackTrace = anyError.stackTraceToString()
            }
            else -> {
                if (anyError != null) {
                    CoreErrorUtil.decorateError(this)
                }
            }
        }
        // The message is forced non-null so later appends, like the related-URL one, build on an
        // empty string rather than "null".
        if (this.contextMsg == null) this.contextMsg = ""
    }

    constructor(anyError: Any? = null, contextMsg: String? = null, relatedUrl: String? = null): this(anyError, contextMsg) {
        if (relatedUrl != null)
            this.contextMsg += " -Related URL: $relatedUrl"
    }

    //operational
    override fun equals(other: Any?): Boolean {
        // Two errors are equal whenever their hash codes match, and a null other equals any error
        // whose hash is 0.
        return this.hashCode() == (other?.hashCode() ?: 0)
    }

    override fun hashCode(): Int {
        return if (isException) {
            stackTrace.hashCode()
        } else {
            contextMsg.hashCode()
        }
    }
}

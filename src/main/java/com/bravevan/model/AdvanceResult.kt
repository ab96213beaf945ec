package com.bravevan.model

import com.bravevan.events.LocalEvent

/**
 * Result of a command: its value, an app event to report, or an error message.
 */
sealed class AdvanceResult<out T> {
    data class Success<out T>(val value: T) : AdvanceResult<T>()
    data class ErrorEvent(val event: LocalEvent) : AdvanceResult<Nothing>()
    data class Error(val message: String) : AdvanceResult<Nothing>()
}

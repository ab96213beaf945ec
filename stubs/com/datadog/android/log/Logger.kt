// Stands in for Datadog's Android logs SDK (com.datadoghq:dd-sdk-android-logs, not served here): each entry
// goes to the log under the tag "Datadog" with the logger's attributes and its own.
package com.datadog.android.log

import android.util.Log

class Logger private constructor() {

    private val attributes = linkedMapOf<String, Any?>()

    fun addAttribute(key: String, value: String?) {
        attributes[key] = value
    }

    fun i(message: String, throwable: Throwable? = null, attributes: Map<String, Any?> = emptyMap()) {
        Log.i("Datadog", "$message ${this.attributes + attributes}", throwable)
    }

    class Builder {
        fun build() = Logger()
    }
}

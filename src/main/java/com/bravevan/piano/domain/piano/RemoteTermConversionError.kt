package com.bravevan.piano.domain.piano

/**
 * Piano's error answer, e.g. message "User not found" with its code and timestamp.
 */
class RemoteTermConversionError : RemoteTermConversion {
    var message: String? = null
    var code: Double? = null
    var timestamp: Double? = null
}

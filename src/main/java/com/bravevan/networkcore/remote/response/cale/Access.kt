/*
 * Two access kinds, with no UNKNOWN constant for other values.
 */
package com.bravevan.networkcore.remote.response.cale

enum class Access {
    DIGITAL,
    EXTERNAL
}

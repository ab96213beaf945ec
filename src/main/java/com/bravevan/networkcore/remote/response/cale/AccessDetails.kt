/*
 * Holds a boolean result and an access type that may be null.
 */
package com.bravevan.networkcore.remote.response.cale

data class AccessDetails(val response: Boolean, val accessType: String?)

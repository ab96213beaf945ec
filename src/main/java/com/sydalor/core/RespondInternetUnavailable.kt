/*
 * Reports a missing connection as a made-up 504 Gateway Timeout response without sending any
 * request.
 */
package com.sydalor.core

import io.ktor.http.HttpStatusCode

suspend fun respondInternetUnavailable(onResponse: (CoreResponse) -> Unit) {
    onResponse.invoke(CoreResponse(HttpStatusCode.GatewayTimeout.value, "Internet connection unavailable."))
}

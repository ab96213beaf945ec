/*
 * Matches JSON shaped like {"results":{"response":true}}, where both fields are non-null.
 */
package com.bravevan.networkcore.remote.response.cale

import com.squareup.moshi.Json

data class ApiResponse(val results: Results) {
    @Json(name = "results")
    data class Results(@Json(name = "response") val response: Boolean)
}

/*
 * The server's boolean reply, read through a Moshi-generated adapter.
 */
package com.bravevan.networkcore.remote.response.cale

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteDetails(
    val response: Boolean
)

package com.bravevan.networkcore.datasource.cale

import com.squareup.moshi.Json

/**
 * Who asks for the deletion of their account: the user's id and their sign-in token.
 */
data class DeleteParams(
    @Json(name = "user_id") val userId: String?,
    @Json(name = "id_token") val idToken: String?,
)

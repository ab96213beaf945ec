package com.bravevan.networkcore.remote.response.category

import com.squareup.moshi.Json

/**
 * The side menu: its sections, each with its sub-sections.
 */
data class RemoteCategoryWrapper(val children: List<RemoteCategory>? = null)

data class RemoteCategory(
    @Json(name = "_id") val id: String,
    val name: String,
    val enabled: Boolean = true,
    val url: String? = null,
    val children: List<RemoteCategory>? = null,
)

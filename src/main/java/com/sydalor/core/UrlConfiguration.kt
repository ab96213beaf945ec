/*
 * Holds two request path strings, each taking its default when missing from serialized input.
 */
package com.sydalor.core

import kotlinx.serialization.Serializable

@Serializable
data class UrlConfiguration(
    val sdkRequestPath: String = "/sdk/placement",
    val dfpRequestPath: String = "/dfp"
)

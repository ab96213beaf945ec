/*
 * Lenient JSON settings: unknown response fields are skipped, and properties holding default
 * values are still written.
 */
package com.sydalor.core

import kotlinx.serialization.json.JsonBuilder

object JsonBuilderBlock : Function1<JsonBuilder, Unit> {
    override fun invoke(jsonBuilder: JsonBuilder) {
        jsonBuilder.ignoreUnknownKeys = true
        jsonBuilder.encodeDefaults = true
    }
}

/*
 * Installs a kotlinx serializer for the JSON feature, built from a Json instance that
 * JsonBuilderBlock configures.
 */
package com.sydalor.core

import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.json.Json

object JsonFeatureConfigBlock : Function1<JsonFeature.Config, Unit> {
    override fun invoke(config: JsonFeature.Config) {
        // Each run of this block builds a new Json instance.
        config.serializer = KotlinxSerializer(Json {
            JsonBuilderBlock(this)
        })
    }
}

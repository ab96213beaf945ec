/*
 * Configures a Ktor client by installing JSON serialization, cookie handling and a request
 * timeout, then registering default request settings, with each part delegated to its own config
 * object.
 */
package com.sydalor.core

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.HttpTimeout
import io.ktor.client.features.cookies.HttpCookies
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.defaultRequest

object HttpClientConfigBlock : Function1<HttpClientConfig<*>, Unit> {
    override fun invoke(httpClientConfig: HttpClientConfig<*>) {
        httpClientConfig.install(JsonFeature) {
            JsonFeatureConfigBlock(this)
        }

        // Cookie storage comes from CoreSessionManager rather than from a store made for each
        // client.
        httpClientConfig.install(HttpCookies) {
            HttpCookiesConfigBlock(this)
        }

        httpClientConfig.install(HttpTimeout) {
            HttpTimeoutConfigBlock(this)
        }

        // Adds the content type and User-Agent from DefaultRequestBlock to requests sent by this
        // client.
        httpClientConfig.defaultRequest {
            DefaultRequestBlock(this)
        }
    }
}

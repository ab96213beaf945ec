/*
 * Sets only the whole-request timeout, so the connect and socket timeouts keep their defaults.
 */
package com.sydalor.core

import io.ktor.client.features.HttpTimeout

object HttpTimeoutConfigBlock : Function1<HttpTimeout.HttpTimeoutCapabilityConfiguration, Unit> {
    override fun invoke(httpTimeoutConfig: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        // Measured in milliseconds, so a call fails after three seconds.
        httpTimeoutConfig.requestTimeoutMillis = 3000L
    }
}

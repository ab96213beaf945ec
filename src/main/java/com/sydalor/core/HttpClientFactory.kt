package com.sydalor.core

import io.ktor.client.HttpClient

internal object HttpClientFactory : Function0<HttpClient> {
    /**
     * Each call returns a new client set up by HttpClientConfigBlock.
     */
    override fun invoke(): HttpClient = HttpClient {
        HttpClientConfigBlock(this)
    }
}

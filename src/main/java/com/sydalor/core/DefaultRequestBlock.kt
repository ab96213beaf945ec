/*
 * Applies defaults to every request from a client that registers it: a JSON content type and a
 * fixed mobile browser User-Agent header.
 */
package com.sydalor.core

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

object DefaultRequestBlock : Function1<HttpRequestBuilder, Unit> {
    override fun invoke(httpRequestBuilder: HttpRequestBuilder) {
        // Declares JSON bodies, matching the serializer that JsonFeatureConfigBlock installs.
        httpRequestBuilder.contentType(ContentType.Application.Json)
        httpRequestBuilder.header(
            HttpHeaders.UserAgent,
            "Mozilla/5.0 (iPhone; CPU iPhone OS 14_4 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148"
        )
    }
}

package com.sydalor.core

import io.ktor.client.call.receive
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Every path ends by invoking the callback on the main scope. A failed request yields status 400
 * with null text, so callers cannot tell it apart from a real 400 response.
 */
internal suspend fun requestJob(url: String, headers: Map<String, String>?, callback: (response: CoreResponse?) -> Unit) {
    try {
        // When offline, the request is skipped and no error is reported.
        if (!ConnectivityStatus.connectivityState.first()) {
            MainScope().launch {
                respondInternetUnavailable(callback)
            }
            return
        }

        val httpClient = CoreRequestService.httpClient
        // Map entries are sent as query parameters
        val httpResponse = httpClient.get<HttpResponse>(url) {
            headers?.forEach { (key, value) ->
                parameter(key, value)
            }
            header(HttpHeaders.UserAgent, CoreSessionManager.delegate?.userAgent)
        }
        // With HttpResponse as the type, receiveOrNull returns the same object unchanged, so it is
        // never null here.
        val response = httpResponse.receiveOrNull<HttpResponse>(url)

        val contentHeaders = response!!.headers
        val contentType = contentHeaders[HttpHeaders.ContentType] ?: ""
        // Matches e.g. "text/html" or "application/javascript". A missing header becomes "" and
        // yields null text.
        val regex = "(text|javascript)".toRegex()
        val requiresTextResponse = regex.containsMatchIn(contentType)

        // Return text version of the response (if any)
        val text = if (requiresTextResponse) {
            try {
                response.readText()
            } catch (e: Throwable) {
                // A failed read still delivers the real status, with null text.
                CoreErrorReporting.addError(CoreCompositeError(e, "Failed to parse response", url))
                null // Error while reading response
            }
        } else {
            null // No text response
        }

        // Make the callback, as needed
        MainScope().launch {
            callback(CoreResponse(response.status.value, text))
        }


    } catch (e: Throwable) {
        // Network errors still produce the 400 callback.
        if (!ConnectivityStatus.isNetworkError(e)) {
            // Do not add network-off exceptions to the list of errors
            CoreErrorReporting.addError(CoreCompositeError(e, "Failed to make request", url))
        }
        // Trigger callback
        MainScope().launch {
            callback(CoreResponse(HttpStatusCode.BadRequest.value, null))
        }
    }
}

// Receives the body as T; a failed transformation is logged and reported, and yields null.
private suspend inline fun <reified T> HttpResponse.receiveOrNull(url: String): T? {
    // Reading the body as HttpResponse would consume nothing useful, so the response itself is
    // returned.
    if (T::class == HttpResponse::class) {
        return this as T
    }
    return try {
        receive<T>()
    } catch (e: Exception) {
        val message = "Failed to transform config JSON: $e"
        Log.error(message, e)
        CoreErrorReporting.addError(CoreCompositeError(e, message, url))
        null
    }
}

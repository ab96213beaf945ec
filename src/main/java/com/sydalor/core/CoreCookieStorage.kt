/*
 * Connects Ktor's cookie storage to the Android WebView CookieManager, so the HTTP client and web
 * views read and write one cookie jar. addCookie renders each cookie as a Set-Cookie header and
 * hands it to the manager. get reads the manager's cookie string for the URL and parses it,
 * caching the parsed list per host keyed by the string's hash code. clear drops the cached entries
 * for the host and empties the manager.
 */
package com.sydalor.core

import android.webkit.CookieManager
import io.ktor.client.features.cookies.CookiesStorage
import io.ktor.http.Cookie
import io.ktor.http.Url
import io.ktor.http.parseServerSetCookieHeader
import io.ktor.http.renderSetCookieHeader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CoreCookieStorage : CookiesStorage {
    private val cookieManager = CookieManager.getInstance()
    private val cookiesByHost = mutableMapOf<String, List<Cookie>>()
    private val hashCodesByHost = mutableMapOf<String, Int>()

    suspend fun clear(urlString: String) {
        cookiesByHost.remove(Url(urlString).host)
        hashCodesByHost.remove(Url(urlString).host)
        // The caller stays suspended until the manager's callback fires, whether removal succeeded
        // or not; the call is launched on the main thread so that callback has a looper to run on.
        suspendCoroutine<Unit> {
            CoroutineScope(Dispatchers.Main).launch {
                cookieManager.removeAllCookies { success ->
                    Log.log("Reset cookies: $success")
                    it.resume(Unit)
                }
            }
        }
    }

    override suspend fun addCookie(
        requestUrl: Url,
        cookie: Cookie
    ) {
        val url = requestUrl.toString()
        val setCookieHeader = renderSetCookieHeader(cookie)
        cookieManager.setCookie(url, setCookieHeader)
    }

    override suspend fun get(requestUrl: Url): List<Cookie> {
        val host = requestUrl.host
        val rawCookies = cookieManager.getCookie(requestUrl.toString())
        if (rawCookies == null) {
            return emptyList()
        } else {
            val hashCode = rawCookies.hashCode()
            // Re-parse only when the cookie string for this host has changed
            if (hashCodesByHost[host] != hashCode) {
                // The manager returns all cookies as one string, so "a=1; b=2" splits into "a=1"
                // and "b=2", and each is parsed as its own Set-Cookie header.
                val parsedCookies: List<Cookie> = rawCookies.split("; ")
                    .map { rawCookie ->
                        parseServerSetCookieHeader(rawCookie)
                    }
                hashCodesByHost[host] = hashCode
                cookiesByHost[host] = parsedCookies
                return parsedCookies
            } else {
                return cookiesByHost[host] ?: emptyList()
            }
        }
    }

    override fun close() {
        // Do nothing
    }
}

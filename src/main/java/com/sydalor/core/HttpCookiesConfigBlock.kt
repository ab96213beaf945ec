/*
 * Points the cookie feature at the storage held by CoreSessionManager instead of a new store.
 */
package com.sydalor.core

import io.ktor.client.features.cookies.HttpCookies

object HttpCookiesConfigBlock : Function1<HttpCookies.Config, Unit> {
    override fun invoke(httpCookiesConfig: HttpCookies.Config) {
        httpCookiesConfig.storage = CoreSessionManager.cookieStorage
    }
}

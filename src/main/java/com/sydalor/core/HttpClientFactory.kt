package com.sydalor.core

import com.bravevan.networkcore.di.HostSetting
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp

internal object HttpClientFactory : Function0<HttpClient> {
    /**
     * Each call returns a new client set up by HttpClientConfigBlock.
     */
    override fun invoke(): HttpClient = HttpClient(OkHttp) {
        // The hosts the SDK names reach the servers of com.bravevan.networkcore.di.HostSetting
        engine { addInterceptor(HostSetting.interceptor()) }
        HttpClientConfigBlock(this)
    }
}

package com.auth0

import com.auth0.android.request.NetworkingClient
import com.auth0.android.request.RequestOptions
import com.auth0.android.request.ServerResponse
import com.bravevan.networkcore.di.HostSetting
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The Auth0 client's HTTP calls, made through OkHttp with the host setting, so that they reach the
 * sign-in server that the setting names for the Auth0 domain. GET sends the parameters in the
 * query, the other methods as a JSON body.
 */
class HostNetworkingClient(
    private val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(HostSetting.interceptor()).build()
) : NetworkingClient {

    override fun load(url: String, options: RequestOptions): ServerResponse {
        val method = options.method.toString()
        val httpUrl = url.toHttpUrl().newBuilder()
        val body = if (method == "GET") {
            options.parameters.forEach { (name, value) -> httpUrl.addQueryParameter(name, value.toString()) }
            null
        } else {
            JSONObject(options.parameters).toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        }
        val request = Request.Builder().url(httpUrl.build()).headers(options.headers.toHeaders()).method(method, body).build()
        val response = client.newCall(request).execute()
        return ServerResponse(response.code, response.body!!.byteStream(), response.headers.toMultimap())
    }
}

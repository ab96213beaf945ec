/*
 * Keeps one pooled HTTP client per dispatcher and runs GET requests through it, logging each URL
 * when debug output is on.
 */
package com.garrotor.capi;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.io.IOException;

/**
 * Sends the HTTP requests of the API (plain http, as the content URLs are). A response must be
 * released with VerveUtils.finished.
 */
class RequestDispatcher {
    /**
     * Only the http scheme is registered with the pool; a connection must open within 15000 ms,
     * and a socket read waits at most 30000 ms for data.
     */
    private final HttpClient client = HttpClientBuilder.create()
            .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
            .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(15000).setSocketTimeout(30000).build())
            .build();

    /**
     * Returns the response unread; the caller owns it and must consume or release it so that the
     * pooled connection is freed.
     */
    HttpResponse doGet(String url) throws IOException {
        Logger.logDebug("GET " + url);
        return client.execute(new HttpGet(url));
    }
}

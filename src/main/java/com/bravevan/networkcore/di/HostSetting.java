package com.bravevan.networkcore.di;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * The one setting that points the servers the app calls (content, accounts, survey, ads, the old
 * content API, ...) at this machine. Every HTTP client of the app takes its hosts from here: a
 * host that {@link #point} names goes to its own base URL, any other host to {@link #base}.
 */
public final class HostSetting {

    public static volatile String base = "http://127.0.0.1:8080";

    private static final Map<String, String> BASES = new ConcurrentHashMap<>();

    private HostSetting() {
    }

    public static void point(String host, String baseUrl) {
        BASES.put(host, baseUrl);
    }

    public static String baseFor(String host) {
        String url = host == null ? null : BASES.get(host);
        return url != null ? url : base;
    }

    /** The same URL with its scheme, host and port taken from this setting. */
    public static String resolve(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : resolve(parsed).toString();
    }

    static HttpUrl resolve(HttpUrl url) {
        HttpUrl to = HttpUrl.get(baseFor(url.host()));
        return url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }

    /** For OkHttp clients: sends each request to this setting's host. */
    public static Interceptor interceptor() {
        return chain -> chain.proceed(chain.request().newBuilder().url(resolve(chain.request().url())).build());
    }
}

/*
 * Sends ad and generic HTTP requests for the core layer and hands results back through success and
 * failure callbacks. Public entry points launch coroutines. requestAdInternal runs on one shared
 * scope and gives each new job the job before it. prefetchAdWith and requestAd start a fresh
 * Default scope for each call. Shared state sits in atomic-reference-backed properties: the latest
 * ad job, the blocking job, the test dispatcher and the last built placement URL.
 * requestPlacements builds the ad request query from settings, config, cache and caller
 * parameters, and encodeKeyValues flattens key-value maps into the query string format.
 */
package com.sydalor.core

import co.touchlab.stately.concurrency.value
import co.touchlab.stately.freeze
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal object CoreRequestService {
    init {
        // created for its side effects only
        PlatformDispatcher()
    }

    private var adRequestJob: Job? by AtomicReference<Job?>(null)
    internal var testDispatcher: CoroutineContext? by AtomicReference<CoroutineContext?>(null)

    /**
     * The dispatcher is chosen once, when the object initializes and testDispatcher still holds
     * null, so this scope runs on Default limited to parallelism 1. request() reads testDispatcher
     * again on every call.
     */
    private val scope = CoroutineScope(testDispatcher ?: Dispatchers.Default.limitedParallelism(1))
    val httpClient: HttpClient by lazy { HttpClientFactory() }
    var lastUrlUsed: String by AtomicReference("")
    private var blockJob: Job? by AtomicReference<Job?>(null)

    fun blockRequestQueue() {
        // The coroutine suspends with no resume path, so it stays active until cancelJob cancels
        // it. Only the most recent job is kept in blockJob.
        val task = scope.launch {
            // block until this job is cancelled
            suspendCancellableCoroutine<Nothing> { }
        }
        blockJob = task
    }

    suspend fun checkInternetConnection(
        url: String,
        completion: (Throwable) -> Unit
    ): Boolean = ConnectivityStatus.connectivityState.first().also {
        if (!it) {
            completion(NetworkConnectionError(url).freeze())
        }
    }

    fun cancelJob() {
        Log.debug("unblock request queue")
        blockJob?.cancel()
    }

    fun prefetchAdWith(
        sectionUrl: String,
        section: Any?,
        location: Any?,
        queryParameters: Map<String, Any?>?,
        onSuccess: (CoreAdData) -> Unit,
        onFail: (Throwable) -> Unit
    ) {
        // A true result means a duplicate request was found and onFail has already been called, so
        // the method returns without launching.
        val reservedPlaceholder = tryReservePlaceholder(sectionUrl, section, location, onFail)
        if (reservedPlaceholder) return
        CoroutineScope(Dispatchers.Default).launch {
            // The cast only changes the static type; null values inside the map are not removed.
            @Suppress("UNCHECKED_CAST")
            prefetchSection(sectionUrl, onFail, queryParameters as Map<String, Any>?, section, location, onSuccess)
        }
    }

    fun requestAd(
        sectionUrl: String,
        adUnitId: Any?,
        container: Any?,
        queryParameters: Map<String, Any?>?,
        onSuccess: (CoreAdData) -> Unit,
        onFail: (Throwable) -> Unit
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            @Suppress("UNCHECKED_CAST")
            requestAdJob(sectionUrl, onFail, adUnitId, container, queryParameters.orEmpty() as Map<String, Any>, onSuccess)
        }
    }

    fun requestAdInternal(
        sectionUrl: String,
        adUnitId: Any?,
        container: Any?,
        queryParameters: Map<String, Any?>?,
        shouldReserve: Boolean,
        onSuccess: (CoreAdData) -> Unit,
        onFail: (Throwable) -> Unit
    ) {
        if (shouldReserve) {
            val didReserve = tryReservePlaceholder(sectionUrl, adUnitId, container, onFail)
            if (didReserve) return
        }
        // Locking makes reading the previous job and storing the new one a single step. Without
        // it, two concurrent callers could both capture the same previousJob.
        synchronized(this) {
            val previousJob = adRequestJob
            adRequestJob = scope.launch {
                requestAdInternalBlock(
                    previousJob,
                    sectionUrl,
                    onFail,
                    adUnitId,
                    container,
                    queryParameters.orEmpty(),
                    onSuccess
                )
            }
        }
    }

    /**
     * Returns true only for a duplicate, which means the caller must stop. For example, if section
     * and location are both non-null and CoreCache already holds ad data for them, onFail receives
     * a DuplicateRequestException and the result is true. If either one is null, nothing is
     * checked or cached and the result is false.
     */
    fun tryReservePlaceholder(
        url: String,
        section: Any?,
        location: Any?,
        onFail: (Throwable) -> Unit
    ): Boolean {
        // if both section and location are passed in create an ad placeholder to prevent duplicate requests
        if (section != null && location != null) {
            val hasRequested = CoreCache.getAdDataFor(section, url, location) != null
            if (hasRequested) {
                onFail(
                    DuplicateRequestException(
                        url,
                        section
                    ).freeze()
                )
                return true
            } else {
                // Storing a placeholder makes a later call with the same url, section and location
                // count as a duplicate.
                val placeholderWrapper = CorePlaceholderAdWrapper()
                CoreCache.setAdPlaceholderFor(url, section, location, placeholderWrapper)
            }
        }
        return false
    }

    /**
     * A generic request to an endpoint that returns a [CoreResponse]
     */
    fun request(
        url: String,
        queryParameters: Map<String, String?>?,
        onResponse: (CoreResponse) -> Unit
    ) {
        // An empty url launches nothing, so onResponse is never called.
        if (url.isNotEmpty()) {
            CoroutineScope(testDispatcher ?: Dispatchers.Default).launch {
                @Suppress("UNCHECKED_CAST")
                requestJob(url, queryParameters as Map<String, String>?) { it?.let(onResponse) }
            }
        }
    }

    suspend fun requestPlacements(
        url: String,
        queryParameters: Map<String, Any?>?
    ): HttpResponse {
        // overrideFlag chooses which configured request path is appended to the host.
        val targetUrl = if (CoreSettings.overrideFlag.value) {
            "https://ads.example${CoreConfigService.config.url.dfpRequestPath}"
        } else {
            "https://ads.example${CoreConfigService.config.url.sdkRequestPath}"
        }

        val client = httpClient
        val endpoint = targetUrl
        // section defaults to the caller's url and is sent as ntv_url. Placeholder mode may
        // replace it with a test section or test ad unit, but not when a specific test ad type is
        // requested.
        var section = url
        val response = client.get<HttpResponse>(endpoint) {
            val config = CoreConfigService.config
            if (CoreSettings.placeholderModeOverride.value) {
                if (CoreSettings.shouldTestSpecificAdType) {
                    val placementId = CoreConfigService.config.testAds.PLACEMENT
                    val testAdType = CoreSettings.testAdType
                    // Types with no branch here add no ntv_a, yet ntv_pl is still sent.
                    when (testAdType) {
                        CoreTestAdType.NO_FILL -> parameter("ntv_tp", "1")
                        CoreTestAdType.NATIVE -> parameter("ntv_a", config.testAds.NATIVE)
                        CoreTestAdType.DISPLAY -> parameter("ntv_a", config.testAds.DISPLAY)
                        CoreTestAdType.VIDEO_CLICK_TO_PLAY -> parameter(
                            "ntv_a",
                            config.testAds.IN_FEED_VIDEO
                        )
                        CoreTestAdType.VIDEO_SCROLL_TO_PLAY -> parameter(
                            "ntv_a",
                            config.testAds.IN_FEED_AUTO_PLAY_VIDEO
                        )
                        CoreTestAdType.VIDEO_VAST_CLICK -> parameter(
                            "ntv_a",
                            config.testAds.VAST_VIDEO_CTP
                        )
                        CoreTestAdType.VIDEO_VAST_SCROLL -> parameter(
                            "ntv_a",
                            config.testAds.VAST_VIDEO_STP
                        )
                        CoreTestAdType.STANDARD_DISPLAY -> parameter("ntv_a", 527046)
                        CoreTestAdType.STORY -> parameter("ntv_a", config.testAds.STORY)
                        else -> {
                        }
                    }
                    parameter("ntv_pl", placementId)
                } else if (CoreSettings.overrideFlag.value) {
                    section = config.gamTestValues.testAdUnit
                } else {
                    section = config.testAds.SECTION
                }
            }
            parameter("ntv_url", section)

            // filters
            val adFilters = CoreCache.getAdFiltersFor(url)
            if (adFilters.containsKey("ntv_ctf")) {
                adFilters["ntv_ctf"]?.let { parameter("ntv_ctf", it) }
            }
            if (adFilters.containsKey("ntv_atf")) {
                adFilters["ntv_atf"]?.let { parameter("ntv_atf", it) }
            }
            if (adFilters.containsKey("ntv_avtf")) {
                adFilters["ntv_avtf"]?.let { parameter("ntv_avtf", it) }
            }

            CoreUtil.getStoredValue("ntvconsent")?.let { ntvAdvertisingConsent ->
                if (ntvAdvertisingConsent == "true") {
                    parameter("ntv_idfa_cookie", "1")
                }
            }

            // If the caller supplies any ntv_kv entry, even one whose value is not a map, the
            // cached section key-values are not added below.
            var entryExists = false
            // parse query parameters
            queryParameters?.forEach { (key, value) ->
                if (key == "ntv_kv") {
                    entryExists = true
                }
                if (key == "ntv_kv" && value is Map<*, *>) {
                    parameter(key, value.encodeKeyValues())
                } else if (value is String || value is Number) {
                    parameter(key, value)
                }
            }
            if (!entryExists) {
                val keyValues = AtomicReference<Any?>(null)
                // The value is captured inside the access lambda and read after it returns.
                CoreCache.state.access { state ->
                    keyValues.value = state[url]?.sectionCache?.keyValues?.encodeKeyValues()
                }
                if (keyValues.value != null) {
                    parameter("ntv_kv", keyValues.value)
                }
            }

            // video settings
            if (!CoreConfigService.config.enableVAST) {
                parameter("ntv_vastenable", "0")
            }

            parameter(
                "ntv_bundleid",
                CoreUtil.getBundleId() ?: "com.example.sampleapp"
            )

            parameter("ntv_appv", CoreUtil.getAppVersion() ?: "1.0")
            parameter("ntv_sdk", CoreUtil.getSdkVersion())

            // The URL is recorded after every query parameter has been added. The header set below
            // does not change it.
            lastUrlUsed = this.url.buildString()

            val userAgent = CoreSessionManager.delegate?.getUserAgent()
            header(HttpHeaders.UserAgent, userAgent)
        }
        return response
    }

    suspend fun postBody(url: String, body: Any): HttpResponse? {
        // Returns null without sending anything when offline, so callers must treat null as no
        // response.
        val connected = ConnectivityStatus.connectivityState.first()
        if (!connected) {
            return null
        }
        val client = httpClient
        val endpoint = url
        val requestBody = body
        return client.post<HttpResponse?>(endpoint) {
            this.body = requestBody
            val userAgent = CoreSessionManager.delegate?.getUserAgent()
            header(HttpHeaders.UserAgent, userAgent)
        }
    }

    fun forwardHtml(html: String) {
        CoreSessionManager.delegate?.loadHtml(html)
    }

    /**
     * Encodes each String-keyed entry as key*value; with list values joined by commas. For
     * example, {"a": ["x", "y"], "b": "z"} becomes "a*x,y;b*z;". Entries with non-String keys,
     * empty lists or other value types are skipped, and an empty map gives "".
     */
    fun Map<*, *>.encodeKeyValues(): String {
        val kvpBuilder = StringBuilder()
        for (entry in this) {
            val key = entry.key
            val value = entry.value
            if (key is String) {
                if (value is List<*> && value.size > 0) {
                    kvpBuilder.append(key + "*")
                    for (i in value.indices) {
                        kvpBuilder.append(value[i].toString())
                        if (i < value.size - 1) kvpBuilder.append(",")
                    }
                    kvpBuilder.append(";")
                } else if (value is String) {
                    kvpBuilder.append(key + "*" + value + ";")
                }
            }
        }
        return kvpBuilder.toString()
    }
}

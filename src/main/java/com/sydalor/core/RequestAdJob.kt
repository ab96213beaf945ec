package com.sydalor.core

internal suspend fun requestAdJob(
    url: String,
    onError: (error: Throwable) -> Unit,
    placement: Any?,
    options: Any?,
    extras: Map<String, Any>,
    onSuccess: (data: CoreAdData) -> Unit,
) {
    // Check internet connection
    val service = CoreRequestService
    // The onError handler is passed along. This function adds no callback of its own when offline.
    val isOnline = service.checkInternetConnection(url, onError)
    if (!isOnline) {
        // Connection is disabled or not available. Exit.
        return
    }

    // Perform actual request
    val forceSecureEndPoint = true
    // Ad requests always use the secure endpoint.
    service.requestAdInternal(url, placement, options, extras, forceSecureEndPoint, onSuccess, onError)
}

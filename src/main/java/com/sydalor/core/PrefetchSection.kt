/*
 * Queues a prefetch ad request for an initialized section and counts in-flight requests in the
 * section cache, so that a configured limit can reject extra prefetches. The counter rises before
 * the request and falls again in whichever callback runs.
 */
package com.sydalor.core

import co.touchlab.stately.freeze

suspend fun prefetchSection(
    sectionName: String,
    onFailure: (Throwable) -> Unit,
    customTargeting: Map<String, Any>?,
    adSize: Any?,
    adRequest: Any?
    , onSuccess: (CoreAdData) -> Unit
) {

    // Returns early when the connection check fails, before the cache is touched.
    if (!CoreRequestService.checkInternetConnection(sectionName, onFailure)) return

    CoreCache.state.access {

        val section = it[sectionName]

        if (section != null) {
            // Copies the caller's targeting, so adding the marker leaves the caller's map
            // unchanged.
            var targeting = customTargeting?.toMutableMap() ?: LinkedHashMap<String, Any>()
            // Marks the request as a prefetch
            targeting["ntv_api"] = "pre"

            section.sectionCache.queuedRequestCount += 1

            val customLimit = CoreConfigService.config.adCacheLimit


            // With adSize null and a limit of 3, a fourth queued request (count 4 > 3) or a
            // prefetch queue already holding 3 is rejected; a limit of 0 or less turns the check
            // off.
            if (adSize == null && customLimit > 0 && (section.sectionCache.queuedRequestCount > customLimit || section.sectionCache.prefetchQueue.size >= customLimit)) {
                // Undoes the increment, so a rejected request is not counted.
                section.sectionCache.queuedRequestCount -= 1
                onFailure(PrefectchLimitHitError(sectionName).freeze())
                return@access
            }

            CoreRequestService.requestAdInternal(
                sectionName,
                adSize,
                adRequest,
                targeting,
                false,
                {
                    CoreCache.state.access { cacheMap ->
                        cacheMap[sectionName]?.sectionCache?.let {
                            it.queuedRequestCount = it.queuedRequestCount - 1
                        }
                    }
                    onSuccess(it)
                },
                {
                    CoreCache.state.access { cacheMap ->
                        cacheMap[sectionName]?.sectionCache?.let {
                            it.queuedRequestCount = it.queuedRequestCount - 1
                        }
                    }
                    onFailure(it.freeze())
                }
            )

        } else {
            Log.error("Failed to prefetch ad for section $sectionName. Section hasn't been initialized, or Application Context was not given.")
        }
    }
}

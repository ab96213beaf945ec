/*
 * Keeps per-section ad state in one map held by an IsolateState, so every read and write of it
 * runs inside state.access. setSectionFor registers a section with a fresh CoreSectionCache.
 * setAdFor then files incoming ads either into a PlacementKey slot or into that section's prefetch
 * queue, and getAndDequeueAdDataFor moves queued ads into empty or placeholder slots. Calls back
 * into a section (didPlaceAd, markAdLoaded, prefetchAds, failAd) are launched on MainScope rather
 * than run inside the access block. Filter ids recorded from dequeued ads are turned by
 * getAdFiltersFor into request parameters.
 */
package com.sydalor.core

import co.touchlab.stately.isolate.IsolateState
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal object CoreCache {
    // A class lambda: it runs on the state's thread while CoreCache is still initialising
    internal val state: IsolateState<MutableMap<String, CoreSectionWrapper>> =
        IsolateState @JvmSerializableLambda { mutableMapOf() }

    /**
     * Replaces any existing entry for sectionUrl and always gives it a new cache, so ads
     * previously placed or queued under that url are no longer reachable.
     */
    fun setSectionFor(sectionUrl: String, section: CoreSectionWrapper, extras: Map<String, Any>?, vo: Any?) = state.access {
        section.sectionCache = CoreSectionCache(sectionUrl)
        section.sectionCache.extras = extras
        it[sectionUrl] = section
    }

    /**
     * Keys are non-null Strings, so a null sectionUrl finds no entry and yields null.
     */
    fun getSectionFor(sectionUrl: String?): CoreSectionWrapper? = state.access {
        return@access it[sectionUrl]
    }

    /**
     * A plain read: unlike getAndDequeueAdDataFor, it never pulls from the prefetch queue and
     * returns null for an unknown section or empty slot.
     */
    fun getAdDataFor(identifier: Any, sectionUrl: String, container: Any): CoreAdDataWrapper? = state.access {
        val placementKey = PlacementKey(identifier, container)
        it[sectionUrl]?.sectionCache?.placedAds?.get(placementKey)
    }

    /**
     * Returns the ad at (location, container), filling the slot from the prefetch queue first when
     * it is empty or holds a placeholder. An unknown section yields null.
     */
    fun getAndDequeueAdDataFor(location: Any, sectionUrl: String, container: Any): CoreAdDataWrapper? = state.access {
        val section = it[sectionUrl] ?: return@access null
        val placementKey = PlacementKey(location, container)
        var ad = section.sectionCache.placedAds[placementKey]

        var shouldPrefetch = false

        if (((ad == null) || ad.isPlaceholder) && section.sectionCache.prefetchQueue.size > 0) {
            // setAdFor appends to the end of the queue, so taking index 0 hands out the oldest
            // prefetched ad first.
            val newAd = section.sectionCache.prefetchQueue.removeAt(0)
            section.sectionCache.placedAds[placementKey] = newAd
            ad = newAd

            newAd.coreAdData?.let {  // Save dequeued data info into cache, once this access ends
                MainScope().launch { saveAdFiltersFor(it, sectionUrl) }
            }

            //TODO: Assure race conditions are not affecting data synchronization here
            newAd.coreAdData?.container = container
            newAd.coreAdData?.locationIdentifier = location

            Log.d("Section($sectionUrl) dequeued ad to: $location")

            MainScope().launch {
                section.didPlaceAd(newAd, location, container)
            }

            // Example: limit 3, one ad left in the queue, one prefetch in progress: the counter
            // drops to 0 and a new prefetch starts. With none in progress, a prefetch starts only
            // when consentDefault is true and the queue is empty.
            val prefetchLimit = CoreConfigService.config.adCacheLimit
            val prefetchCacheSize = section.sectionCache.prefetchQueue.size
            val prefetchInProgress = section.sectionCache.prefetchesInProgress

            if ((prefetchInProgress > 0) && (prefetchCacheSize < prefetchLimit)) {
                section.sectionCache.let {
                    it.prefetchesInProgress = it.prefetchesInProgress - 1
                }
                shouldPrefetch = true
            } else if (CoreSettings.consentDefault.value && (prefetchInProgress == 0) && (prefetchCacheSize == 0)) {
                shouldPrefetch = true
            }

            if (shouldPrefetch) {
                MainScope().launch {
                    section.prefetchAds()
                }
            }
        }

        // When the queue is empty, a placeholder in the slot is returned unchanged.
        return@access ad
    }

    /**
     * Records the filter ids of a dequeued ad in the section's cache.
     */
    fun saveAdFiltersFor(adData: CoreAdData, sectionUrl: String) {
        state.access {
            it[sectionUrl]?.sectionCache?.let { cache ->
                when (CoreAdFilterType.values().firstOrNull { type -> adData.creativeHeight == type.ordinal } ?: CoreAdFilterType.AD) {
                    CoreAdFilterType.CAMPAIGN -> {
                        cache.campaignFilters.add(adData.creativeWidth)
                        cache.filterHistory.add(adData.creativeWidth)
                    }
                    CoreAdFilterType.ADVERTISER -> {
                        // An advertiser filter is recorded only when placementId is non-null.
                        adData.placementId?.let { adVendorId ->
                            cache.advertiserFilters.add(adVendorId)
                            cache.filterHistory.add(adVendorId)
                        }
                    }
                    CoreAdFilterType.AD -> {
                        cache.adFilters.add(adData.adId)
                        cache.filterHistory.add(adData.adId)
                    }
                    else -> {}
                }
                // Only the five most recent filter ids are kept
                if (cache.filterHistory.size > 5) {
                    // The evicted id is removed from all three filter collections, because
                    // filterHistory does not record which collection it came from.
                    cache.filterHistory.removeAt(0).let { adId ->
                        cache.advertiserFilters.remove(adId)
                        cache.campaignFilters.remove(adId)
                        cache.adFilters.remove(adId)
                    }
                }
            }
        }
    }

    /**
     * Stores the ad for possible later use.
     */
    internal fun setAdFor(adData: CoreAdDataWrapper, sectionUrl: String, identifier: Any? = null, position: Any? = null) = state.access {
        // Any Throwable raised while filing the ad is caught and only logged, so callers never see
        // a failure.
        try {
            val section = it[sectionUrl]
            
            val cache = section?.sectionCache

            if (section == null || cache == null) {
                Log.e("Could not find section: $sectionUrl. Failed to set ad.")
                return@access
            }

            var prefetchedAd = true

            // An ad takes a slot only when both identifier and position are given and the slot is
            // empty or a placeholder. Otherwise, including when a real ad already fills the slot,
            // it goes to the prefetch queue.
            if ((identifier != null) && (position != null)) {
                val placementKey = PlacementKey(identifier, position)
                val existingAd = cache.placedAds[placementKey]
                if ((existingAd == null) || existingAd.isPlaceholder) {
                    cache.placedAds[placementKey] = adData

                    Log.d("Section($sectionUrl) set ad at: $identifier")

                    MainScope().launch {
                        section.markAdLoaded(true)
                        // Placeholder and invalid ads still fill the slot and mark the section
                        // loaded, but do not trigger didPlaceAd.
                        if ((!adData.isPlaceholder) && (!adData.isInvalid)) {
                            section.didPlaceAd(adData, identifier, position)
                        }
                    }

                    prefetchedAd = false
                }
            }

            if (prefetchedAd) {
                cache.prefetchQueue.add(adData)

                Log.d("Section($sectionUrl) set ad in prefetch queue")

                MainScope().launch {
                    section.markAdLoaded(true)
                }
            }
        } catch (e: Throwable) {
            Log.e("Failed to set ad. $e")
        }
    }

    fun setAdUnfilledFor(sectionUrl: String, location: Any, container: Any) {
        // The unfilled marker overwrites whatever the slot holds, including a real ad; an unknown
        // section leaves nothing changed.
        val unfilled = CoreUnfilledAdWrapper()
        state.access {
            val placementKey = PlacementKey(location, container)
            it[sectionUrl]?.sectionCache?.placedAds?.set(placementKey, unfilled)
            Log.d("Section($sectionUrl) set unfilled at: $location")
        }
    }

    /**
     * Stores the placeholder for possible later use.
     */
    fun setAdPlaceholderFor(sectionUrl: String, location: Any, container: Any, placeholder: CorePlaceholderAdWrapper) = state.access {
        val placementKey = PlacementKey(location, container)
        // Overwrites the slot unconditionally, so a placeholder set after a real ad replaces it.
        it[sectionUrl]?.sectionCache?.placedAds?.set(placementKey, placeholder)
        Log.d("Section($sectionUrl) set placeholder at: $location")
    }

    fun removeSection(withSectionUrl: String) {
        state.access {
            // The queue and slots are cleared before the entry is dropped; an unknown url changes
            // nothing.
            it[withSectionUrl]?.sectionCache?.let { cache ->
                cache.prefetchQueue.clear()
                cache.placedAds.clear()
                it.remove(withSectionUrl)
            }
        }
    }

    /**
     * Clears the specific section's private cache.
     */
    fun clearAds(inSectionUrl: String, vo: Any? = null) {
        state.access {
            // With vo null, every key matches its own position, so all placed ads go; with vo
            // given, only keys whose position equals vo are removed. The prefetch queue is not
            // touched.
            it[inSectionUrl]?.sectionCache?.placedAds?.keys?.removeAll { placement ->
                placement.position == (vo ?: placement.position)
            }
        }
    }

    /**
     * Each non-empty filter collection becomes one comma-joined entry, e.g. ad filters a and b
     * give ntv_atf = "a,b"; empty collections are left out of the map.
     */
    fun getAdFiltersFor(sectionUrl: String): Map<String, String> = state.access {
        val section = it[sectionUrl]

        if (section != null) {
            val filters: MutableMap<String, String> = mutableMapOf()

            if (section.sectionCache.campaignFilters.count() > 0) {
                filters["ntv_ctf"] = section.sectionCache.campaignFilters.joinToString(",")
            }

            if (section.sectionCache.adFilters.count() > 0) {
                filters["ntv_atf"] = section.sectionCache.adFilters.joinToString(",")
            }

            if (section.sectionCache.advertiserFilters.count() > 0) {
                filters["ntv_avtf"] = section.sectionCache.advertiserFilters.joinToString(",")
            }

            filters
        } else {
            Log.w("Could not find section for $sectionUrl. Please make sure you set your section delegate before calling NativoSDK methods.")
            emptyMap()
        }
    }

    fun failAdIn(
        sectionUrl: String,
        identifier: Any?,
        targetIdentifier: Any?,
        position: Any?,
        targetPosition: Any?
    ) {
        this.state.access {
            val section = it[sectionUrl] ?: return@access

            var originalAd: CoreAdDataWrapper? = null

            if ((identifier != null) && (position != null)) {
                val key = PlacementKey(identifier, position)
                originalAd = section.sectionCache.placedAds[key]
            }

            // The failure is reported against the location and container stored on the ad itself,
            // which are null when no ad was found at the key.
            var sourceIdentifier = originalAd?.coreAdData?.locationIdentifier
            var sourcePosition = originalAd?.coreAdData?.container

            // If placeholderMode = true or debug, set source as identifier and position provided.
            if (CoreSettings.placeholderMode || CoreSettings.devLogsEnabled) {
                sourceIdentifier = identifier
                sourcePosition = position
            }

            // Runs after this access returns: the ad is flagged invalid and not to be tracked
            // before the section's failAd callback is invoked in the same coroutine.
            MainScope().launch {
                originalAd?.coreAdData?.let { adData ->
                    adData.isLoading = false
                    adData.isPlaceholder = false
                    adData.shouldNotTrack = true
                    adData.isInvalid = true
                }
                section.failAd(sourceIdentifier, targetIdentifier, sourcePosition, targetPosition)
            }
            // Makes the access lambda return Unit instead of the Job from launch.
            Unit
        }
    }
}

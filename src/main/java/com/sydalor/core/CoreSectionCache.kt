/*
 * Groups the mutable state kept for one ad section: request maps, a prefetch queue with an
 * in-progress count, ads placed by key, filter id lists, per-outcome index lists and a
 * queued-request count.
 */
package com.sydalor.core

import java.util.concurrent.atomic.AtomicInteger

class CoreSectionCache(sectionUrl: String) {
    var sectionFilters: Map<String, Any>? = null
    var extras: Map<String, Any>? = null
    var keyValues: Map<String, Any>? = null
    val prefetchQueue: MutableList<CoreAdDataWrapper> = mutableListOf()
    val placedAds: MutableMap<PlacementKey, CoreAdDataWrapper> = mutableMapOf()
    var prefetchesInProgress = 0
    val campaignFilters: MutableList<Int> = mutableListOf()
    val adFilters: MutableList<Int> = mutableListOf()
    val advertiserFilters: MutableList<Int> = mutableListOf()
    val filterHistory: MutableList<Int> = mutableListOf()
    val queuedIndexes: MutableList<Int?>? = mutableListOf()
    val filledIndexes: MutableList<Int?>? = mutableListOf()
    val failedIndexes: MutableList<Int?>? = mutableListOf()
    val unfilledIndexes: MutableList<Int?>? = mutableListOf()

    /**
     * The count lives in an AtomicInteger so each get and set sees the latest value across
     * threads; the property only forwards both, so a get-then-set is two separate steps.
     */
    private val queuedRequestCountHolder = AtomicInteger(0)
    var queuedRequestCount: Int
        get() {
            return queuedRequestCountHolder.get()
        }
        set(value) {
            queuedRequestCountHolder.set(value)
        }
}

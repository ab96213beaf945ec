/*
 * Holds process-wide settings in atomic-backed fields, so threads can read and write them without
 * extra locking. shouldAutoPrefetch combines the local toggle with the remote config value.
 */
package com.sydalor.core

import co.touchlab.stately.concurrency.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

internal object CoreSettings {
    internal var testAdType by AtomicReference(CoreTestAdType.NATIVE)

    internal var shouldTestSpecificAdType by AtomicBoolean(false)
    internal val overrideFlag = AtomicBoolean(false)
    internal var gamVersion: String? by AtomicReference<String?>(null)
    private var requestType: String? by AtomicReference<String?>(null)
    internal var devLogsEnabled by AtomicBoolean(false)
    /**
     * Defaults to true, so until it is switched off, prefetching depends only on the remote
     * config.
     */
    internal var autoPrefetchEnabled by AtomicBoolean(true)
    internal val consentDefault = AtomicBoolean(true)
    internal var placeholderMode: Boolean by AtomicBoolean(false)
    internal val placeholderModeOverride = AtomicBoolean(false)
    internal val featureFlag = AtomicBoolean(false)

    // Auto prefetch runs only when enabled locally and by the remote config
    fun shouldAutoPrefetch(): Boolean = autoPrefetchEnabled && CoreConfigService.config.autoPrefetchEnabled
}

/*
 * Declares a section's cache, loading flag and callbacks for failed, placed and loaded ads, plus a
 * prefetch call.
 */
package com.sydalor.core

public interface CoreSectionWrapper {
    var sectionCache: CoreSectionCache

    var isLoading: Boolean

    public fun failAd(location: Any?, view: Any?, container: Any?, failure: Any?)

    public fun didPlaceAd(adData: CoreAdDataWrapper, location: Any, container: Any)

    public fun markAdLoaded(success: Boolean)

    public fun prefetchAds()

}

package com.sydalor.core

public interface CoreSectionWrapper {
    val sectionCache: CoreSectionCache?

    public fun setCache(cache: CoreSectionCache)

    /**
     * All parameters are untyped and nullable, so implementations must check before casting.
     */
    public fun failAdIn(sectionUrl: Any?, container: Any?, location: Any?, failure: Any?)

    public fun setAdFor(adData: CoreAdDataWrapper?, container: Any?, location: Any?)

    public fun setShouldNotTrack(bool: Boolean)

    public fun removeSection()

}

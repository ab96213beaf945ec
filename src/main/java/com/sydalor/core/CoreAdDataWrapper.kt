package com.sydalor.core

interface CoreAdDataWrapper {
    /**
     * May be null, so callers must check before using the data.
     */
    fun getCoreAdData(): CoreAdData?
    fun isInvalid(): Boolean
    fun isPlaceholder(): Boolean
}

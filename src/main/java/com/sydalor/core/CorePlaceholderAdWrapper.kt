package com.sydalor.core

/**
 * Holds no ad data and always reports itself placeholder and invalid.
 */
internal class CorePlaceholderAdWrapper : CoreAdDataWrapper {
    override fun isPlaceholder(): Boolean {
        return true
    }

    override fun isInvalid(): Boolean {
        return true
    }

    override fun getCoreAdData(): CoreAdData? {
        return null
    }
}

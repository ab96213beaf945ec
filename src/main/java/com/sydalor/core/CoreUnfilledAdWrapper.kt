/*
 * Fixed wrapper for an unfilled slot: always invalid, not a placeholder, with no ad data.
 */
package com.sydalor.core

class CoreUnfilledAdWrapper : CoreAdDataWrapper {
    override val isInvalid: Boolean = true
    override val isPlaceholder: Boolean = false
    override val coreAdData: CoreAdData? = null

}

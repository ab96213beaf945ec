/*
 * An ad wrapper for an empty slot: a placeholder, invalid, with no ad data.
 */
package com.sydalor.core

internal class CorePlaceholderAdWrapper : CoreAdDataWrapper {
    override val isPlaceholder: Boolean = true

    override val isInvalid: Boolean = true

    override val coreAdData: CoreAdData? = null
}

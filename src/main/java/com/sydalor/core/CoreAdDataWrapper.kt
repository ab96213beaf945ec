/*
 * Exposes an ad's core data, which may be null, plus invalid and placeholder flags.
 */
package com.sydalor.core

interface CoreAdDataWrapper {
    val coreAdData: CoreAdData?
    val isInvalid: Boolean
    val isPlaceholder: Boolean
}

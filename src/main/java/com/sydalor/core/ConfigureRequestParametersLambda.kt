/*
 * Callback over the section map: when the named section has cached key-values, it encodes them and
 * stores the result in the shared atomic reference.
 */
package com.sydalor.core

import co.touchlab.stately.concurrency.value
import java.util.concurrent.atomic.AtomicReference

class ConfigureRequestParametersLambda(private val sectionName : String, private val requestParams : AtomicReference<String?>) :
    (Map<String, CoreSectionWrapper>) -> Unit {
    override fun invoke(map: Map<String, CoreSectionWrapper>) {
        val params = map[sectionName]?.sectionCache?.keyValues
        // A missing section or null key-values leaves the stored value unchanged.
        if (params != null) {
            requestParams.value = with(CoreRequestService) { params.encodeKeyValues() }
        }
    }

}

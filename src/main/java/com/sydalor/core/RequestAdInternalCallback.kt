/*
 * Clears a section wrapper's loading flag; a null wrapper is ignored.
 */
package com.sydalor.core

internal fun CoreRequestService.stopWrapperLoading(wrapper: CoreSectionWrapper?) {
    wrapper?.isLoading = false
}

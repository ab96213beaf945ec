/*
 * Decodes the whole placements reply: the JSON key sys fills systemConfig, and both fields must be
 * present.
 */
package com.sydalor.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class CorePlacementsResponse(
    @SerialName("sys")
    public val systemConfig: CoreSystemConfig,
    public val placements: List<CorePlacement>
) {
    /**
     * Labels systemConfig by its JSON key sys.
     */
    override fun toString(): String = "CorePlacementsResponse(sys=$systemConfig, placements=$placements)"
}

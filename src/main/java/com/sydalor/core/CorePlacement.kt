/*
 * Decodes one JSON placement: the key placementID fills placementId, and a missing ad defaults to
 * null.
 */
package com.sydalor.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal data class CorePlacement(
    @SerialName("placementID")
    public val placementId: Int,
    public val ad: JsonObject? = null
) {
    /**
     * Labels the id with its JSON key placementID rather than the property name.
     */
    override fun toString(): String = "CorePlacement(placementID=$placementId, ad=$ad)"
}

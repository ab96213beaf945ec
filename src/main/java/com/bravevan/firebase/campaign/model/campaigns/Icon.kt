/*
 * Bullet icon kinds: JSON "tick" reads as Tick, and UNKNOWN keeps its name.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.Json

enum class Icon {
  @Json(name = "tick") Tick, UNKNOWN
}

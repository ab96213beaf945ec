/*
 * Lists campaign kinds with their JSON string names; UNKNOWN has no @Json name, so it maps by its
 * constant name.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.Json

enum class Type {
    @Json(name = "dialog4")
    Dialog4,
    @Json(name = "free_trial_access")
    FreeTrialAccess,
    @Json(name = "subscription")
    Subscription,
    @Json(name = "survey")
    Survey,
    UNKNOWN
}

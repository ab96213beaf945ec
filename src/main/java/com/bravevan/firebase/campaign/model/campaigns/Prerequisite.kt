/*
 * Campaign prerequisite kinds, named in JSON by snake_case strings except UNKNOWN.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.Json

enum class Prerequisite {
  @Json(name = "notifications_not_enabled") NotificationsNotEnabled, @Json(name = "user_not_subscribed") UserNotSubscribed, UNKNOWN
}

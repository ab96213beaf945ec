/*
 * Holds one campaign record decoded from JSON. Every property is nullable and defaults to null, so
 * any subset of its nine keys, even an empty object, yields a Campaign.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Campaign(
  @Json(name = "id") val id: String? = null,
  @Json(name = "impressions") val impressions: Long? = null,
  @Json(name = "name") val name: String? = null,
  @Json(name = "percentage") val percentage: Long? = null,
  @Json(name = "prerequisites") val prerequisites: List<Prerequisite>? = null,
  @Json(name = "reporting_id") val reportingID: String? = null,
  @Json(name = "schema_version") val schemaVersion: Long? = null,
  @Json(name = "type") val type: Type? = null,
  @Json(name = "version") val version: String? = null
)

/*
 * An optional icon and text pair, both defaulting to null when omitted.
 */
package com.bravevan.cache.database.entities.campaign

data class BulletEntity(
    val icon: String? = null,
    val text: String? = null,
)

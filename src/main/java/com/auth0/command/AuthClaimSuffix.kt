/*
 * Key suffixes used to find the internal-id and pending-deletion claims in profile data.
 */
package com.auth0.command

enum class AuthClaimSuffix(val rawValue: String) {
    InternalId("claims/internal_id"),
    PendingDeletion("claims/deletion")
}

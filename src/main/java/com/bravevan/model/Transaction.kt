/*
 * Holds one purchase transaction as an immutable data class; every parameter has a default, so any
 * subset may be supplied.
 */
package com.bravevan.model

data class Transaction(
        val developerPayload: String? = null,
        val orderId: String? = null,
        val packageName: String? = null,
        val purchaseTime: Long? = null,
        val purchaseState: Int = 0,
        val purchaseToken: String? = null,
        val autoRenewing: Boolean = false,
        val signature: String? = null,
        val userToken: String? = null,
        val aid: String? = null,
        val pianoTermId: String? = null,
        val productId: String? = null
)

// Stands in for RevenueCat's StoreTransaction (purchases 5.x, not served here): one store purchase.
package com.revenuecat.purchases.models

class StoreTransaction(
    val orderId: String?,
    val productIds: List<String>,
    val purchaseTime: Long,
    val purchaseToken: String,
    val signature: String?
)

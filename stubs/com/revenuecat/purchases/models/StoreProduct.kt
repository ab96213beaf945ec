// Stands in for RevenueCat's StoreProduct (purchases 5.x, not served here); prices as the store shows them.
package com.revenuecat.purchases.models

class StoreProduct(
    val id: String,
    val price: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val introductoryPrice: String?,
    val freeTrialPeriod: String?,
    val introductoryPricePeriod: String?
)

// Stands in for RevenueCat's Offerings, Offering and Package (purchases 5.x, not served here).
package com.revenuecat.purchases

import com.revenuecat.purchases.models.StoreProduct

class Offerings(val current: Offering?, val all: Map<String, Offering>) {
    operator fun get(identifier: String): Offering? = all[identifier]
}

class Offering(val identifier: String, val availablePackages: List<Package>) {
    val monthly: Package?
        get() = availablePackages.firstOrNull { it.packageType == PackageType.MONTHLY }
    val annual: Package?
        get() = availablePackages.firstOrNull { it.packageType == PackageType.ANNUAL }
}

/**
 * RevenueCat's PackageType also has CUSTOM, LIFETIME, WEEKLY, TWO_MONTH, THREE_MONTH and
 * SIX_MONTH.
 */
enum class PackageType { MONTHLY, ANNUAL, UNKNOWN }

class Package(val identifier: String, val packageType: PackageType, val product: StoreProduct, val offering: String)

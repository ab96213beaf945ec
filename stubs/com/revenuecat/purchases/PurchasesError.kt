// Stands in for RevenueCat's PurchasesError (purchases 5.x, not served here).
package com.revenuecat.purchases

enum class PurchasesErrorCode { PurchaseNotAllowedError, ConfigurationError }

class PurchasesError(val code: PurchasesErrorCode, val message: String)

// Stands in for RevenueCat's Purchases (com.revenuecat.purchases:purchases 5.x, not served here). It answers
// unpaid: no entitlement is active and every purchase ends in an error. Offerings come from offerings.json beside it.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.revenuecat.purchases.interfaces.LogInCallback
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okio.buffer
import okio.source
import java.io.File
import java.util.UUID

open class Purchases protected constructor() {

    open var appUserID: String = ANONYMOUS_PREFIX + UUID.randomUUID()
        protected set

    open val isAnonymous: Boolean
        get() = appUserID.startsWith(ANONYMOUS_PREFIX)

    private val knownUsers = mutableSetOf<String>()

    /** Answers arrive on the main thread, after the call returns. */
    protected fun answer(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    open fun logIn(newAppUserID: String, callback: LogInCallback) {
        // created is true the first time this process logs in with the id; RevenueCat reports
        // whether its backend made the user.
        val created = knownUsers.add(newAppUserID)
        appUserID = newAppUserID
        answer { callback.onReceived(customerInfo(), created) }
    }

    open fun getCustomerInfo(callback: ReceiveCustomerInfoCallback) {
        answer { callback.onReceived(customerInfo()) }
    }

    open fun restorePurchases(callback: ReceiveCustomerInfoCallback) {
        // Unlike RevenueCat, which syncs the store's purchases first, this only repeats
        // getCustomerInfo.
        getCustomerInfo(callback)
    }

    open fun getOfferings(callback: ReceiveOfferingsCallback) {
        answer {
            try {
                callback.onReceived(readOfferings())
            } catch (e: Exception) {
                callback.onError(PurchasesError(PurchasesErrorCode.ConfigurationError, "Offerings unreadable: ${e.message}"))
            }
        }
    }

    open fun purchasePackage(activity: Activity, packageToPurchase: Package, callback: PurchaseCallback) {
        answer {
            callback.onError(
                PurchasesError(
                    PurchasesErrorCode.PurchaseNotAllowedError,
                    "No payment can be made here: ${packageToPurchase.product.id} was not bought, so no subscription is active."
                ),
                false
            )
        }
    }

    /** Nothing was ever bought here, so the user holds no entitlement. */
    private fun customerInfo() = CustomerInfo(EntitlementInfos(emptyMap()))

    @Suppress("UNCHECKED_CAST")
    private fun readOfferings(): Offerings {
        // The revenuecat.offerings.file system property, if set, replaces the path.
        val file = File(System.getProperty("revenuecat.offerings.file", "stubs/com/revenuecat/purchases/offerings.json"))
        val data = Moshi.Builder().build()
            .adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
            .fromJson(file.source().buffer())!!
        val all = (data["offerings"] as Map<String, Map<String, Any?>>).mapValues { (id, offering) ->
            Offering(id, (offering["packages"] as List<Map<String, Any?>>).map { pkg ->
                val product = pkg["product"] as Map<String, Any?>
                Package(
                    pkg["identifier"] as String,
                    PackageType.valueOf(pkg["type"] as String),
                    com.revenuecat.purchases.models.StoreProduct(
                        product["id"] as String,
                        product["price"] as String,
                        (product["price_amount_micros"] as Double).toLong(),
                        product["price_currency_code"] as String,
                        product["introductory_price"] as String?,
                        product["free_trial_period"] as String?,
                        product["introductory_price_period"] as String?
                    ),
                    id
                )
            })
        }
        return Offerings(all[data["current"]], all)
    }

    companion object {
        private const val ANONYMOUS_PREFIX = "\$RCAnonymousID:"

        lateinit var sharedInstance: Purchases

        /**
         * context and apiKey are ignored.
         */
        fun configure(context: Context, apiKey: String): Purchases = Purchases().also { sharedInstance = it }
    }
}

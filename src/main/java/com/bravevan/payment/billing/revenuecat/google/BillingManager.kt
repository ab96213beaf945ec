package com.bravevan.payment.billing.revenuecat.google

import android.app.Activity
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.models.StoreTransaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import timber.log.Timber

/**
 * Restores the store's purchases of the activity's user through RevenueCat. Each answer comes on
 * purchases as (transaction, customer info): a restore has no new transaction, and a failed one
 * no customer info.
 */
@Suppress("UNUSED_PARAMETER")
class BillingManager(activity: Activity) {

    private val _purchases = MutableSharedFlow<Pair<StoreTransaction?, CustomerInfo?>>(extraBufferCapacity = 1)
    val purchases: Flow<Pair<StoreTransaction?, CustomerInfo?>> = _purchases

    /** productType: the store's kind of product, "subs" for subscriptions (RevenueCat restores all). */
    fun queryPurchases(productType: String) {
        Purchases.sharedInstance.restorePurchases(object : ReceiveCustomerInfoCallback {
            override fun onReceived(customerInfo: CustomerInfo) {
                _purchases.tryEmit(null to customerInfo)
            }

            override fun onError(error: PurchasesError) {
                Timber.e("*** Restore error ${error.message}")
                _purchases.tryEmit(null to null)
            }
        })
    }
}

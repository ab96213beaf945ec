package com.bravevan.payment.billing.revenuecat

import com.bravevan.events.LocalEvent
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import timber.log.Timber

/**
 * The store subscription as RevenueCat knows it: the last customer info loaded, and its "pro"
 * entitlement. Results come as events: RevenueCatLoaded, ActiveSku or NoRevenueCatSubscription.
 */
class RevenuecatRepository {

    private val _event = MutableSharedFlow<LocalEvent>(extraBufferCapacity = 16)
    val event: Flow<LocalEvent> = _event

    @Volatile
    private var customerInfo: CustomerInfo? = null

    fun isProActive(): Boolean = customerInfo?.entitlements?.get(ENTITLEMENT)?.isActive == true

    fun update(customerInfo: CustomerInfo) {
        this.customerInfo = customerInfo
    }

    /** RevenueCatLoaded follows, also when loading failed (the last customer info then stays). */
    fun loadCustomerInfo() {
        Purchases.sharedInstance.getCustomerInfo(callback { _event.tryEmit(LocalEvent.RevenueCatLoaded) })
    }

    /** The store product of the active "pro" entitlement as ActiveSku, else NoRevenueCatSubscription. */
    fun loadRevenueCatSubscribedSky() {
        Purchases.sharedInstance.getCustomerInfo(callback {
            val sku = customerInfo?.entitlements?.active?.get(ENTITLEMENT)?.productIdentifier
            _event.tryEmit(if (sku != null) LocalEvent.ActiveSku(sku) else LocalEvent.NoRevenueCatSubscription)
        })
    }

    private fun callback(then: () -> Unit) = object : ReceiveCustomerInfoCallback {
        override fun onReceived(customerInfo: CustomerInfo) {
            update(customerInfo)
            then()
        }

        override fun onError(error: PurchasesError) {
            Timber.e("*** RevenueCat customer info error ${error.message}")
            then()
        }
    }

    companion object {
        const val ENTITLEMENT = "pro"
    }
}

package com.bravevan.payment.billing.revenuecat

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.LogInCallback

/**
 * The RevenueCat user: the app user id (the MUID once logged in) that purchases belong to.
 */
class RevenueCatService(private val revenuecatRepository: RevenuecatRepository) {

    fun login(appUserId: String, onSuccess: (created: Boolean) -> Unit, onFailure: (String) -> Unit) {
        Purchases.sharedInstance.logIn(appUserId, object : LogInCallback {
            override fun onReceived(customerInfo: CustomerInfo, created: Boolean) {
                // The entitlements now are those of this user.
                revenuecatRepository.update(customerInfo)
                onSuccess(created)
            }

            override fun onError(error: PurchasesError) {
                onFailure(error.message)
            }
        })
    }

    fun isAnonymous(): Boolean = Purchases.sharedInstance.isAnonymous

    fun getAppUserID(): String? = Purchases.sharedInstance.appUserID
}

package com.bravevan.myapplication.ui.subscribe

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.events.LocalEvent
import com.bravevan.events.NotificationsBus
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.user.UserService
import com.bravevan.model.AdvanceResult
import com.bravevan.model.Transaction
import com.bravevan.payment.billing.revenuecat.RevenuecatRepository
import com.bravevan.piano.data.ValidateWithPianoCommand
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback
import com.revenuecat.purchases.models.StoreTransaction
import kotlinx.coroutines.launch

/**
 * The purchase side of every paywall: the offering and its packages, the purchase and the restore,
 * and the check of the "pro" entitlement that ends them. A purchase by a signed-in reader is also
 * validated with Piano, so that the subscription holds on the publisher's other platforms.
 */
class BaseSubscribeViewModel(
    private val userService: UserService,
    private val revenuecatRepository: RevenuecatRepository,
    private val validateWithPianoCommand: ValidateWithPianoCommand,
    private val prefs: Prefs,
    private val affiliateInfo: AffiliateInfo,
    private val notificationsBus: NotificationsBus
) : ViewModel() {

    val makePurchases = MutableLiveData<Package>()
    val showErrorDialog = MutableLiveData<Pair<String, String>>()
    val restorePurchases = MutableLiveData<String>()
    val dismissDialog = MutableLiveData<Unit>()
    val closeBlockingView = MutableLiveData<Unit>()
    val auth0Login = MutableLiveData<Unit>()
    val isUserLoggedIn = MutableLiveData<Boolean?>(userService.isLoggedIn())
    val showErrorWithInternalAccess = MutableLiveData<Pair<String, String>>()
    val updateSubscribeButtonText = MutableLiveData<String>()
    val offering = MutableLiveData<Offering>()
    val loadingOffers = MutableLiveData<Boolean>()

    init {
        loadOffers(null)
    }

    /** The offering of that id, or the current one when there is none (or no id). */
    fun loadOffers(offerId: String?) {
        loadingOffers.postValue(true)
        Purchases.sharedInstance.getOfferings(object : ReceiveOfferingsCallback {
            override fun onReceived(offerings: Offerings) {
                (offerId?.let { offerings[it] } ?: offerings.current)?.let { offering.postValue(it) }
                loadingOffers.postValue(false)
            }

            override fun onError(error: PurchasesError) {
                loadingOffers.postValue(false)
                showError(error)
            }
        })
    }

    /** 1 is the annual package, anything else the monthly one, or the first package without one. */
    private fun selected(selection: Int): Package? = offering.value?.let {
        if (selection == 1) it.annual else it.monthly ?: it.availablePackages.firstOrNull()
    }

    fun purchase(selection: Int) {
        selected(selection)?.let { makePurchases.postValue(it) }
    }

    fun updateSubscribeButtonText(selection: Int) {
        selected(selection)?.let {
            updateSubscribeButtonText.postValue("${it.product.price}/${if (it.packageType == PackageType.ANNUAL) "year" else "month"}")
        }
    }

    fun restore() {
        restorePurchases.postValue(SUBSCRIPTIONS)
    }

    fun login() {
        auth0Login.postValue(Unit)
    }

    fun showError(error: PurchasesError) {
        showErrorDialog.postValue("Purchase failed" to error.message)
    }

    fun isActiveSubscription(): Boolean = userService.isRevenueCatSubscribed()

    /**
     * Ends a purchase (with its transaction) or a restore (without): access only with an active
     * "pro" entitlement. A purchase by a signed-in reader that Piano does not validate keeps the
     * access in the app, with a warning.
     */
    fun checkForProEntitlement(storeTransaction: StoreTransaction?, customerInfo: CustomerInfo) {
        revenuecatRepository.update(customerInfo)
        if (!revenuecatRepository.isProActive()) {
            showErrorDialog.postValue("No subscription" to "No active subscription was found for this account.")
            return
        }
        if (storeTransaction == null || !userService.isLoggedIn()) {
            return granted(storeTransaction == null)
        }
        viewModelScope.launch {
            if (validateWithPianoCommand.execute(storeTransaction.toTransaction()) is AdvanceResult.Success) {
                prefs.subscriptionStatus = true
                granted(false)
            } else {
                showErrorWithInternalAccess.postValue(
                    "Subscription not linked" to "Your subscription is active in this app, but it could not be linked to your account yet."
                )
            }
        }
    }

    private fun granted(restored: Boolean) {
        dismissDialog.postValue(Unit)
        notificationsBus.broadcast(if (restored) LocalEvent.UserRestoreNotifications else LocalEvent.UserSubscribeNotifications)
        closeBlockingView.postValue(Unit)
    }

    private fun StoreTransaction.toTransaction() = Transaction(
        orderId = orderId,
        purchaseTime = purchaseTime,
        purchaseToken = purchaseToken,
        autoRenewing = true,
        signature = signature,
        userToken = prefs.auth0IdToken,
        aid = affiliateInfo.pianoAid,
        // Piano's terms for store purchases carry the store's product ids.
        pianoTermId = productIds.firstOrNull(),
        productId = productIds.firstOrNull()
    )

    fun closeArticleAndBlockingView() {
        closeBlockingView.postValue(Unit)
    }

    /** After the warning of a purchase kept in the app only: the story opens again with access. */
    fun closeArticleAndBlock() {
        notificationsBus.broadcast(LocalEvent.UserSubscribeNotifications)
        closeBlockingView.postValue(Unit)
    }

    /** A paywall closed without a subscription closes the story behind it. */
    fun closeArticle() {
        if (!userService.isUserSubscribed()) {
            notificationsBus.broadcast(LocalEvent.CloseArticle)
        }
    }

    private companion object {
        const val SUBSCRIPTIONS = "subs"
    }
}

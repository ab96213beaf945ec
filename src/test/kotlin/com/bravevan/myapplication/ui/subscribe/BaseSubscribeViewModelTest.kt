/*
 * Robolectric test of BaseSubscribeViewModel restoring purchases through BillingManager, where the
 * Purchases shared instance sets the result. restore() connects the two: it collects
 * BillingManager's purchases into checkForProEntitlement, asks the view model to restore, then
 * hands restorePurchases to queryPurchases. The test runs this twice, first with Purchases
 * configured plainly and then with a Purchases object that reports an active pro entitlement. Koin
 * is started when the test instance is built and stopped in stop(), which also configures
 * Purchases again.
 */
package com.bravevan.myapplication.ui.subscribe

import android.app.Activity
import android.os.Looper
import com.bravevan.myapplication.di.startUserKoin
import com.bravevan.payment.billing.revenuecat.google.BillingManager
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseSubscribeViewModelTest {
    /**
     * Koin starts when the test instance is constructed, so it is running before any test method,
     * and stop() ends it.
     */
    private val koin = startUserKoin(RuntimeEnvironment.getApplication())

    @After
    fun stop() {
        stopKoin()
        // Configuring again after the test means the object assigned during the test is not left
        // as the shared instance.
        Purchases.configure(RuntimeEnvironment.getApplication(), "test-key")
    }

    /** Restores as the paywall does: the view model asks, BillingManager answers, the entitlement decides. */
    private fun restore(): BaseSubscribeViewModel {
        // The collector is launched before restore or queryPurchases runs; on the Unconfined
        // dispatcher it starts collecting at once, on this thread.
        val viewModel = koin.get<BaseSubscribeViewModel>()
        val billingManager = BillingManager(Robolectric.buildActivity(Activity::class.java).setup().get())
        CoroutineScope(Dispatchers.Unconfined).launch {
            // Pairs whose second value is null are skipped, so only pairs that carry a value reach
            // checkForProEntitlement.
            billingManager.purchases.collect { pair -> pair.second?.let { viewModel.checkForProEntitlement(pair.first, it) } }
        }
        viewModel.restore()
        // Idling the main looper lets restore() set restorePurchases; the !! on the next line
        // throws if it is still unset.
        shadowOf(Looper.getMainLooper()).idle()
        // Another idle after the query lets the results reach the view model's LiveData before the
        // caller reads them.
        billingManager.queryPurchases(viewModel.restorePurchases.value!!)
        shadowOf(Looper.getMainLooper()).idle()
        return viewModel
    }

    @Test
    fun aRestoreClosesThePaywallOnlyWithTheProEntitlement() {
        Purchases.configure(RuntimeEnvironment.getApplication(), "test-key")
        restore().let {
            // Without the pro entitlement, the restore shows an error dialog titled "No
            // subscription" and leaves the paywall open.
            assertEquals("No subscription", it.showErrorDialog.value?.first)
            assertNull(it.closeBlockingView.value)
        }

        // This object replaces the shared instance for the second restore, and its customer info
        // holds an active pro entitlement.
        Purchases.sharedInstance = object : Purchases() {
            override fun getCustomerInfo(callback: ReceiveCustomerInfoCallback) {
                val pro = EntitlementInfo("pro", isActive = true, productIdentifier = "all_access_monthly")
                answer { callback.onReceived(CustomerInfo(EntitlementInfos(mapOf("pro" to pro)))) }
            }
        }
        // With the pro entitlement, the restore closes the blocking view and shows no error.
        restore().let {
            assertNull(it.showErrorDialog.value)
            assertNotNull(it.closeBlockingView.value)
        }
    }
}

/*
 * Checks how UserService decides that a reader is subscribed. Each test instance starts Koin
 * through startUserKoin, and stop() ends it. Every loadRevenueCat is followed by idling the main
 * looper, and Purchases.sharedInstance decides which customer info comes back. A store that
 * answers with an active "pro" entitlement turns both checks true, while a status in prefs alone
 * does not.
 */
package com.bravevan.auth

import android.os.Looper
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.user.UserService
import com.bravevan.myapplication.di.startUserKoin
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserServiceImplTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * startUserKoin starts the global Koin while the instance is being built, so stop() must stop
     * it again. Otherwise the next test instance's startKoin fails on the Koin that is still
     * running.
     */
    private val koin = startUserKoin(context)
    private val userService = koin.get<UserService>()

    /** The store of a reader who bought the annual subscription: set here, by the test alone. */
    private class PaidPurchases : Purchases() {
        // Answers every call with one active "pro" entitlement for "all_access_annual", handed
        // back through answer.
        override fun getCustomerInfo(callback: ReceiveCustomerInfoCallback) {
            val pro = EntitlementInfo("pro", isActive = true, productIdentifier = "all_access_annual")
            answer { callback.onReceived(CustomerInfo(EntitlementInfos(mapOf("pro" to pro)))) }
        }
    }

    @After
    fun stop() {
        stopKoin()
        // Configures Purchases afresh, the same way the test does before its first checks, so the
        // PaidPurchases put in sharedInstance is not what the next test starts from.
        Purchases.configure(context, "test-key")
    }

    private fun loadRevenueCat() {
        userService.loadRevenueCat()
        // Runs the work that loadRevenueCat queued on the main looper, so the customer info has
        // arrived before any check reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun onlyAPaidStoreMakesTheReaderASubscriber() {
        Purchases.configure(context, "test-key")
        loadRevenueCat()
        assertFalse(userService.isRevenueCatSubscribed())
        assertFalse(userService.isUserSubscribed())
        // A Piano status left in prefs counts only for a signed-in reader.
        koin.get<Prefs>().subscriptionStatus = true
        assertFalse(userService.isUserSubscribed())

        // Swapping the shared instance is followed by a second loadRevenueCat, so the checks below
        // see the paid answer.
        Purchases.sharedInstance = PaidPurchases()
        loadRevenueCat()
        assertTrue(userService.isRevenueCatSubscribed())
        assertTrue(userService.isUserSubscribed())
    }
}

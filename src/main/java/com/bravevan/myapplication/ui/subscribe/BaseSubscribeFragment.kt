/*
 * Serves as the base for a paywall bottom sheet, connecting a shared view model's observable
 * events to dialogs, navigation and abstract UI hooks that subclasses implement. A purchase starts
 * when the view model emits a package on makePurchases. The fragment passes itself as the
 * RevenueCat callback, so onCompleted and onError route the result back into the view model.
 * Restores go through billingManager, whose purchases flow feeds the same entitlement check. The
 * verifying-payment dialog is shared state that several events dismiss.
 */
package com.bravevan.myapplication.ui.subscribe

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bravevan.data.restructure.analytics.Analytics
import com.bravevan.data.restructure.analytics.error.FirebaseLogs
import com.bravevan.myapplication.R
import com.bravevan.myapplication.utils.getNavigator
import com.bravevan.myapplication.utils.observe
import com.bravevan.payment.billing.revenuecat.google.BillingManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.PurchaseCallback
import com.revenuecat.purchases.models.StoreTransaction
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseSubscribeFragment : BottomSheetDialogFragment(),
    PurchaseCallback {
    abstract fun onResAnalyticsShown()

    val subscribeViewModel: BaseSubscribeViewModel by viewModel()
    protected val analytics: Analytics by inject()
    protected val firebaseLogs: FirebaseLogs by inject()

    abstract fun close()

    /**
     * Built on first access, so requireActivity() runs only then; touching this before the
     * fragment is attached throws.
     */
    internal val billingManager: BillingManager by lazy {
        BillingManager(requireActivity())
    }

    abstract fun hideSignInButton()

    abstract fun updateOffer(offering: Offering)

    abstract fun updateLoadingOfferScreen(isLoading: Boolean)

    abstract fun setButtonSubscribeText(text: String)

    /**
     * Lazy, so every dismiss call below targets the same dialog instance. Because
     * cancelable(false) stops the user from closing it, it stays up until an error, dismissDialog
     * event, warning or purchase error dismisses it.
     */
    protected val showPaymentMaterialDialog: MaterialDialog by lazy {
        val builder = MaterialDialog(requireContext()).apply {
            customView(R.layout.verifying_payment_dialog)
            cancelable(false)
            lifecycleOwner(this@BaseSubscribeFragment)
        }
        builder
    }

    private fun showErrorDialog(title: String, content: String) {
        MaterialDialog(requireContext()).apply {
            title(text = title)
            message(text = content)
            negativeButton(R.string.ok) {
                dismiss()
            }
            lifecycleOwner(this@BaseSubscribeFragment)
            show()
        }
    }

    /**
     * Unlike showErrorDialog, confirming this one also asks the view model to close the article
     * and blocking view.
     */
    private fun showWarningDialog(
        title: String, content: String
    ) {
        MaterialDialog(requireContext()).apply {
            title(text = title)
            message(text = content)
            negativeButton(R.string.ok) {
                subscribeViewModel.closeArticleAndBlock()
                dismiss()
            }
            lifecycleOwner(this@BaseSubscribeFragment)
            show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeViewModel.apply {
            // The emitted value is the package to buy. The fragment is the callback, so the
            // outcome arrives in onCompleted or onError.
            observe(makePurchases) {
                analytics.offerSelected(requireActivity())
                com.revenuecat.purchases.Purchases.sharedInstance.purchasePackage(
                    requireActivity(), it, this@BaseSubscribeFragment
                )
            }

            observe(showErrorDialog) {
                // An error event is logged as a cancelled checkout before its title and message
                // are shown.
                analytics.checkoutCancelled(requireActivity())
                showPaymentMaterialDialog.dismiss()
                showErrorDialog(it.first, it.second)
            }

            observe(restorePurchases) {
                billingManager.queryPurchases(it)
            }

            observe(dismissDialog) {
                showPaymentMaterialDialog.dismiss()
            }

            observe(closeBlockingView) {
                close()
            }

            observe(isUserLoggedIn) {
                // Only an explicit true hides the button; false or null leaves it visible.
                if (it == true) {
                    hideSignInButton()
                }
            }

            observe(showErrorWithInternalAccess) {
                // This path is logged as a completed checkout, then a warning dialog shows; its OK
                // button closes the article and blocks.
                analytics.checkoutComplete(requireActivity())
                showPaymentMaterialDialog.dismiss()
                showWarningDialog(
                    it.first, it.second
                )
            }

            observe(updateSubscribeButtonText) {
                setButtonSubscribeText(it)
            }

            observe(offering) { offering ->
                updateOffer(offering)
            }

            observe(loadingOffers) { isLoading ->
                updateLoadingOfferScreen(isLoading)
            }

            observe(auth0Login) {
                getNavigator().goToLoginFragment()
            }
        }

        // repeatOnLifecycle stops collecting when the fragment drops below STARTED and restarts on
        // the next start. Emissions while stopped are not handled here.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Purchases are only checked once the customer info is known
                billingManager.purchases.collect { pair ->
                    pair.second?.let { subscribeViewModel.checkForProEntitlement(pair.first, it) }
                }
            }
        }

        // Registered with viewLifecycleOwner, so the callback is removed with the view. Back
        // presses go to the view model rather than the default dismissal.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    subscribeViewModel.closeArticleAndBlockingView()
                }
            },
        )
    }

    protected open fun completePurchase() {}

    /**
     * The entitlement check is requested first, then the completePurchase hook runs, which does
     * nothing unless a subclass overrides it.
     */
    override fun onCompleted(storeTransaction: StoreTransaction, customerInfo: CustomerInfo) {
        subscribeViewModel.checkForProEntitlement(storeTransaction, customerInfo)
        completePurchase()
    }

    /**
     * When the user cancelled, only the dialog is dismissed and no error is reported.
     */
    override fun onError(error: PurchasesError, userCancelled: Boolean) {
        showPaymentMaterialDialog.dismiss()
        if (!userCancelled) {
            subscribeViewModel.showError(error)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the hook can fire several times per display.
        onResAnalyticsShown()
    }

    /**
     * Any dismissal, including a swipe or outside tap, closes the article through the view model.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        subscribeViewModel.closeArticle()
    }
}

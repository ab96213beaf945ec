/*
 * Runs the sign-in flow inside a bottom sheet. On view creation it logs the start, asks the view
 * model for a lock screen tied to the analytics profile id, and launches the intent built from
 * what it emits. Later view model events drive the dialogs. An error or a disabled account closes
 * the verifying dialog and shows an error dialog, and a verification start shows the verifying
 * dialog. A close event logs completion and then either closes the sheet or, when the user has a
 * subscription that subscribeViewModel reports as active, shows the payment dialog and restores
 * purchases.
 */
package com.bravevan.myapplication.ui.auth0

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bravevan.firebase.core.user.UserService
import com.bravevan.myapplication.R
import com.bravevan.myapplication.ui.subscribe.BaseSubscribeFragment
import com.bravevan.myapplication.utils.getNavigator
import com.bravevan.myapplication.utils.observe
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.revenuecat.purchases.Offering
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class Auth0Fragment : BaseSubscribeFragment() {

    private val viewModel: Auth0ViewModel by viewModel()
    private val userService: UserService by inject()

    override fun setButtonSubscribeText(text: String) {

    }

    override fun onResAnalyticsShown() {

    }

    override fun updateOffer(offering: Offering) {

    }

    override fun hideSignInButton() {

    }

    override fun updateLoadingOfferScreen(isLoading: Boolean) {

    }

    /**
     * Created lazily, so requireContext runs only on first use; this one instance is shown when
     * verification starts and dismissed on each outcome.
     */
    private val showLoginMaterialDialog by lazy {
        MaterialDialog(requireContext()).apply {
            customView(R.layout.verifying_login_dialog)
            cancelable(false)
        }
    }
    /**
     * Default action after an error dialog; logout only dismisses this sheet and is used for the
     * disabled-account case.
     */
    private val goBack: () -> Unit = { getNavigator().goBack() }
    private val logout: () -> Unit = { dismiss() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auth0, container, false)
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out; it closes the dialog and then
     * runs function. The activity is the dialog's lifecycle owner.
     */
    private fun showErrorDialog(title: String, content: String, function: () -> Unit = goBack) {
        MaterialDialog(requireContext()).apply {
            title(text = title)
            message(text = content)

            cancelable(false)
            negativeButton(R.string.ok) {
                dismiss()
                function()
            }
            lifecycleOwner(this@Auth0Fragment.requireActivity())
        }.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Open the bottom sheet fully expanded
        requireDialog().setOnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            (bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as View).also { bottomSheet ->
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        firebaseLogs.loginEventLog("sign_in_started")
        // Starts the lock flow with the profile id from analytics; the result comes back through
        // the observers below.
        viewModel.showClassicLock(analytics.getProfileId(requireActivity()))

        observe(viewModel.getShowLock()) {
            // The emitted builder is built into an intent, so the lock screen runs as its own
            // activity.
            startActivity(it.build(requireContext()).newIntent(requireContext()))
        }

        observe(viewModel.getErrorMessage()) {
            showLoginMaterialDialog.dismiss()
            showErrorDialog(
                    title = "Error",
                    content = it
            )
        }
        observe(viewModel.getAccountDeleted()) {
            showLoginMaterialDialog.dismiss()
            val title = requireContext().getString(R.string.account_disabled_title)
            val content = requireContext().getString(R.string.account_disabled_message)
            showErrorDialog(
                    title = title,
                    content = content,
                    logout
            )
        }
        observe(viewModel.getClose()) {
            firebaseLogs.loginEventLog("sign_in_complete")
            analytics.userLoggedIn(requireActivity())
            showLoginMaterialDialog.dismiss()
            // Without a subscription the sheet just closes; with one, purchases are restored only
            // if subscribeViewModel reports it active.
            if (!userService.hasSubscription()) {
                close()
            } else {
                if (subscribeViewModel.isActiveSubscription()) {
                    showPaymentMaterialDialog.show()
                    subscribeViewModel.restore()
                } else {
                    close()
                }
            }
        }
        observe(viewModel.getStartVerification()) {
            showLoginMaterialDialog.show()
        }
    }

    override fun onDestroyView() {
        // The verifying dialog goes with this sheet, so its window does not outlive the activity.
        showLoginMaterialDialog.dismiss()
        super.onDestroyView()
    }

    override fun close() {
        // publish runs before dismiss on every close path.
        viewModel.publish()
        dismiss()
    }
}

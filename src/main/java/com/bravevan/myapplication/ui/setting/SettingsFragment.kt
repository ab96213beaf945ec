/*
 * Builds the settings screen as a list whose rows come from SettingAdapter, and turns each row
 * callback into a view-model call, a navigation step, a preference change or a dialog. The view
 * model drives the rest: onViewCreated observes its streams and answers with loading dialogs, a
 * browser or webview launch, a share intent, or error and success dialogs. fillSettingItem is
 * requested on start, after a delete succeeds and when the notification warning is dismissed. Each
 * list emission installs a fresh adapter wired to the same callbacks. Every dialog is bound to the
 * fragment through lifecycleOwner.
 */
package com.bravevan.myapplication.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bravevan.data.restructure.notification.NotificationManager
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.FragmentSettingsBinding
import com.bravevan.myapplication.utils.navigator
import com.bravevan.myapplication.utils.observe
import com.bravevan.myapplication.utils.recreateActivity
import com.bravevan.myapplication.utils.setTitle
import com.bravevan.myapplication.utils.shareIntent
import com.bravevan.myapplication.utils.goToNotificationSetting
import com.bravevan.myapplication.utils.updateCCPA
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import kotlin.properties.Delegates
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsFragment : Fragment() {
    private val settingsViewModel by viewModel<SettingsViewModel>()

    /**
     * Delegates.notNull throws IllegalStateException if binding is read before onCreateView
     * assigns it, so observers must only run after the view exists.
     */
    private var binding by Delegates.notNull<FragmentSettingsBinding>()

    /**
     * These lambdas are handed unchanged to SettingAdapter, which calls them when a row is tapped.
     */
    private val openWeb: (String) -> Unit = { url ->
        navigator.goToWebviewFragment(url)
    }

    private val openDebug: () -> Unit = {
        navigator.goToDebugFragment()
    }

    /**
     * Only asks the view model to cancel; any browser or webview step follows from the observers
     * set up in onViewCreated.
     */
    private val openClickAction: () -> Unit = {
        settingsViewModel.cancelSubscription()
    }

    private val openDeleteClickAction: () -> Unit = {
        showConfirmDeleteDialog()
    }

    private val logout: () -> Unit = {
        settingsViewModel.logout()
    }

    private val login: () -> Unit = {
        navigator.callLogin()
    }

    private val openFeedback: () -> Unit = {
        settingsViewModel.openFeedback()
    }

    private val openSubscription: () -> Unit = {
        navigator.showToSubscribeBottomSheetDialog()
    }

    /**
     * lazy defers requireContext until first use, after the fragment is attached, and the same
     * dialog instance is reused for every showLoading and hideLoading emission.
     */
    private val showLoadingDialog: MaterialDialog by lazy {
        MaterialDialog(requireContext())
            .apply {
                this.customView(R.layout.verifying_delete_dialog)
                // Not cancelable, so back or an outside tap cannot close it; only the hideLoading
                // observer does, through cancel().
                this.cancelable(false)
                lifecycleOwner(this@SettingsFragment)
            }
    }

    /**
     * Same single lazily built dialog pattern, but the hideLogoutLoading observer closes it with
     * hide() rather than cancel().
     */
    private val showLogoutLoadingDialog: MaterialDialog by lazy {
        MaterialDialog(requireContext())
            .apply {
                this.customView(R.layout.verifying_logout_dialog)
                this.cancelable(false)
                lifecycleOwner(this@SettingsFragment)
            }
    }

    private val prefs: Prefs by inject()

    private val notificationManager: NotificationManager by inject()

    /**
     * Dispatches a toggled row by key: night mode and ads consent store the new checked value,
     * while notifications ignore it and report the system state.
     */
    private val changeAction: (key: Key, checked: Boolean) -> Unit = { key, checked ->
        when (key) {
            Key.NIGHT_MODE -> {
                prefs.isNightModeEnabled = checked
                // The activity is recreated after the preference is written so the new mode is
                // picked up on rebuild.
                requireActivity().recreateActivity()
            }
            Key.NOTIFICATION -> {
                // The warning's wording depends only on checkNotificationsEnabled, so toggling on
                // or off while notifications are disabled shows the same disabled message.
                if (!notificationManager.checkNotificationsEnabled()) {
                    showWarning(
                        requireActivity().getString(R.string.notification_is_disabled),
                        requireActivity().getString(R.string.notification_is_disabled_details)
                    )
                } else
                    showWarning(
                        requireActivity().getString(R.string.notification_is_enabled),
                        requireActivity().getString(R.string.notification_is_enabled_details)
                    )

            }
            else -> {
                prefs.adsUserInformation = checked
                updateCCPA()
            }
        }
    }

    /**
     * deleteAccount runs only from the positive button; its outcome returns through the showError
     * or showSuccess observers.
     */
    private fun showConfirmDeleteDialog() {
        MaterialDialog(requireContext())
            .apply {
                title(text = requireContext().getString(R.string.delete_account_dialog_title))
                message(text = requireContext().getString(R.string.delete_account_dialog_message))
                positiveButton(R.string.confirm_delete) {
                    settingsViewModel.deleteAccount()
                    it.dismiss()
                }
                negativeButton {
                    dismiss()
                }
                lifecycleOwner(this@SettingsFragment)
                show()
            }
    }

    /**
     * Shows a title and message with a single OK button that just dismisses.
     */
    private fun showErrorDialog(title: String, content: String) {
        MaterialDialog(requireContext())
            .apply {
                title(text = title)
                message(text = content)
                negativeButton(R.string.ok) {
                    dismiss()
                }
                lifecycleOwner(this@SettingsFragment)
                show()
            }
    }

    private fun showSuccessDialog(title: String, content: String) {
        MaterialDialog(requireContext())
            .apply {
                title(text = title)
                message(text = content)
                negativeButton(R.string.ok) {
                    dismiss()
                }
                lifecycleOwner(this@SettingsFragment)
                show()
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.settings))
        settingsViewModel.fillSettingItem()

        // Every emission replaces the adapter with a new one built from the current list, so the
        // rows are fully rebuilt each time.
        viewLifecycleOwner.observe(settingsViewModel.settingList) {
            binding.recyclerViewSettings.adapter =
                SettingAdapter(
                    openDebug,
                    openClickAction,
                    openWeb,
                    changeAction,
                    openDeleteClickAction,
                    logout,
                    login,
                    openFeedback,
                    openSubscription,
                    it
                )
        }
        viewLifecycleOwner.observe(settingsViewModel.cancelSubscriptionUrl) {
            // Intent(String, Uri) is used, so the emitted value is treated as a Uri and opened by
            // whatever app handles ACTION_VIEW.
            startActivity(Intent(Intent.ACTION_VIEW, it))
        }
        viewLifecycleOwner.observe(settingsViewModel.openWebSubscription) {
            navigator.goToWebviewFragment(it)
        }
        viewLifecycleOwner.observe(settingsViewModel.hideLoading) {
            // Reading showLoadingDialog here creates it on first access even if it was never
            // shown.
            showLoadingDialog.cancel()
        }
        viewLifecycleOwner.observe(settingsViewModel.showLoading) {
            showLoadingDialog.show()
        }
        viewLifecycleOwner.observe(settingsViewModel.showLogoutLoading) {
            showLogoutLoadingDialog.show()
        }
        viewLifecycleOwner.observe(settingsViewModel.hideLogoutLoading) {
            showLogoutLoadingDialog.hide()
        }
        viewLifecycleOwner.observe(settingsViewModel.feedback)
        {
            // The triple's first, second and third values are passed to shareIntent in that order.
            requireActivity().shareIntent(it.first, it.second, it.third)
        }
        viewLifecycleOwner.observe(settingsViewModel.showError) {
            showErrorDialog(
                requireContext().getString(R.string.unexpected_error),
                requireContext().getString(R.string.unexpected_error_account_delete_message)
            )
        }
        viewLifecycleOwner.observe(settingsViewModel.showSuccess) {
            // The list is requested again before the success dialog, so rows are rebuilt after an
            // account deletion.
            settingsViewModel.fillSettingItem()
            showSuccessDialog(
                requireContext().getString(R.string.success_delete_title),
                requireContext().getString(R.string.success_delete_message)
            )
        }
    }

    /**
     * Shared by both notification outcomes: the negative button requests the list again and
     * dismisses, while the positive button opens the system notification settings.
     */
    private fun showWarning(title: String, content: String) {
        MaterialDialog(requireContext())
            .apply {
                title(text = title)
                message(text = content)
                negativeButton {
                    settingsViewModel.fillSettingItem()
                    it.dismiss()
                }
                positiveButton(R.string.go_to_settings) {
                    requireActivity().goToNotificationSetting()
                }
                lifecycleOwner(this@SettingsFragment)
                show()
            }
    }

}

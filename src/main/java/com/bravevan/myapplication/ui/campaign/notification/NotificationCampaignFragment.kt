/*
 * Shows a notification campaign as a bottom sheet stretched close to full screen height. Its
 * header, bullet list and two button labels come from the campaign held in the activity-shared
 * CampaignViewModel. Each user action (close, later, turn on) is reported to the Firebase in-app
 * messaging callback, Analytics and FirebaseLogs before anything else happens. The turn-on path
 * hands the decision to NotificationCampaignViewModel, and the openNotificationSetting and
 * dismissDialog observers here carry out its result. Every resume closes the sheet if
 * notifications are already enabled, so coming back from settings with them on ends the flow.
 */
package com.bravevan.myapplication.ui.campaign.notification

import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.bravevan.data.restructure.analytics.Analytics
import com.bravevan.data.restructure.analytics.error.FirebaseLogs
import com.bravevan.extention.daysLeft
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.FragmentMessagingNotifBinding
import com.bravevan.myapplication.ui.navigation.CampaignViewModel
import com.bravevan.myapplication.utils.getFirebaseCallback
import com.bravevan.myapplication.utils.goToNotificationSetting
import com.bravevan.myapplication.utils.observe
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.Button
import com.google.firebase.inappmessaging.model.Text
import java.util.Date
import kotlin.properties.Delegates
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationCampaignFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws IllegalStateException because of the
     * notNull delegate.
     */
    private var binding by Delegates.notNull<FragmentMessagingNotifBinding>()
    /**
     * Scoped to this fragment, unlike campaignViewModel below, which is shared with the host
     * activity so the campaign set there can be read here.
     */
    private val notificationCampaignViewModel: NotificationCampaignViewModel by viewModel()

    private val analytics by inject<Analytics>()
    private val firebaseLogs by inject<FirebaseLogs>()
    private val prefs by inject<Prefs>()
    private val campaignViewModel: CampaignViewModel by sharedViewModel()

    override fun getTheme(): Int {
        return R.style.Profile_BottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = FragmentMessagingNotifBinding.inflate(layoutInflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sizing waits for the show event because the dialog's design_bottom_sheet view is looked
        // up only once the dialog is shown. Both !! operators throw if the dialog is not a
        // BottomSheetDialog or that view is missing.
        this.requireDialog().setOnShowListener { dialog: DialogInterface? ->
            val bottomSheetDialog = dialog as BottomSheetDialog?
            val bottomSheet =
                bottomSheetDialog!!.findViewById<View>(R.id.design_bottom_sheet)!!
            val behavior = BottomSheetBehavior.from(
                bottomSheet
            )
            val layoutParams = bottomSheet.layoutParams
            val displayMetrics = DisplayMetrics()
            requireDialog().window?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            val windowHeight = displayMetrics.heightPixels
            // Stretch the sheet to almost the full screen height and open it expanded
            if (layoutParams != null) {
                // A fixed 300 px gap is kept, so a 2400 px tall window gives a 2100 px sheet.
                layoutParams.height = windowHeight - 300
            }
            bottomSheet.layoutParams = layoutParams
            bottomSheet.requestLayout()
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Runs on every onViewCreated; when getFirebaseCallback returns null, this and the later
        // callback reports are skipped.
        getFirebaseCallback(this)?.impressionDetected()

        // With no campaign set, the views keep their layout defaults and no viewed event is
        // logged. reportingId!! throws if the campaign has no reporting id.
        campaignViewModel.notificationCampaign?.run {
            binding.recyclerViewBullets.adapter =
                BulletAdapter(bullets = bullets ?: emptyList())
            binding.buttonLater.text = secondaryButtonTitle
            binding.textViewHeader.text = primaryText
            binding.notifOnButton.text = primaryButtonTitle
            analytics.campaignViewed(requireActivity(), reportingId!!, version, 1, Date())
            // All three FirebaseLogs calls in this class use the same tag and trailing nulls,
            // differing only in the event name.
            firebaseLogs.blockingEventLog(
                "nonblocking",
                reportingId,
                "viewed",
                prefs.dateOfFirstInstall.daysLeft(),
                null,
                null,
                null,
                null
            )
        }

        // Reported to Firebase as a CLICK-type dismissal, then logged as dismissed before the
        // dialog closes.
        binding.closeNotifButton.setOnClickListener {
            getFirebaseCallback(this)?.messageDismissed(FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.CLICK)
            campaignViewModel.notificationCampaign?.run {
                analytics.campaignDismissed(
                    requireActivity(),
                    reportingId!!,
                    version,
                    false,
                    1,
                    Date()
                )
                firebaseLogs.blockingEventLog(
                    "nonblocking",
                    reportingId,
                    "dismissed",
                    prefs.dateOfFirstInstall.daysLeft(),
                    null,
                    null,
                    null,
                    null
                )
            }
            requireDialog().dismiss()
        }

        binding.buttonLater.setOnClickListener {
            // getColor returns an ARGB int, so the string includes alpha, for example opaque black
            // 0xFF000000 becomes "#ff000000".
            val hexColor =
                "#" + Integer.toHexString(
                    ContextCompat.getColor(requireContext(), R.color.buttonTextColor)
                )
            // Firebase receives this as a click on an action built from the secondary title and
            // URL, while Analytics and FirebaseLogs below record a dismissal.
            getFirebaseCallback(this)?.run {
                val action =
                    Action.builder().setButton(
                        Button.builder().setText(
                            Text.builder().setText(campaignViewModel.notificationCampaign?.secondaryButtonTitle)
                                .setHexColor(hexColor).build()
                        ).setButtonHexColor(hexColor).build()
                    )
                        .setActionUrl(campaignViewModel.notificationCampaign?.secondaryButtonUrl)
                        .build()
                messageClicked(
                    action
                )
            }
            campaignViewModel.notificationCampaign?.run {
                analytics.campaignDismissed(
                    requireActivity(),
                    reportingId!!,
                    version,
                    false,
                    1,
                    Date()
                )
                firebaseLogs.blockingEventLog(
                    "nonblocking",
                    reportingId,
                    "dismissed",
                    prefs.dateOfFirstInstall.daysLeft(),
                    null,
                    null,
                    null,
                    null
                )
            }
            // Closes right away, unlike the primary button, which leaves closing to the view
            // model.
            requireDialog().dismiss()
        }

        binding.notifOnButton.setOnClickListener {
            // Same color derivation as the later button; the action differs only by using the
            // primary title and URL.
            val hexColor =
                "#" + Integer.toHexString(
                    ContextCompat.getColor(requireContext(), R.color.buttonTextColor)
                )
            getFirebaseCallback(this)?.run {
                val action =
                    Action.builder().setButton(
                        Button.builder().setText(
                            Text.builder().setText(campaignViewModel.notificationCampaign?.primaryButtonTitle)
                                .setHexColor(hexColor).build()
                        ).setButtonHexColor(hexColor).build()
                    )
                        .setActionUrl(campaignViewModel.notificationCampaign?.primaryButtonUrl)
                        .build()
                messageClicked(
                    action
                )
            }
            campaignViewModel.notificationCampaign?.run {
                // Logged as a CTA tap rather than a dismissal.
                analytics.campaignCtaTapped(requireActivity(), reportingId!!, version, 1, Date())
                firebaseLogs.blockingEventLog(
                    "nonblocking",
                    reportingId,
                    "cta-tapped",
                    prefs.dateOfFirstInstall.daysLeft(),
                    null,
                    null,
                    null,
                    null
                )
            }

            // Whether settings open or the sheet closes is decided by the view model and delivered
            // through the two observers below.
            notificationCampaignViewModel.checkWhereNotificationWhereDisabled()
        }
        observe(this, notificationCampaignViewModel.openNotificationSetting, { _ ->
            requireActivity().goToNotificationSetting()
        })
        observe(this, notificationCampaignViewModel.dismissDialog, { _ ->
            requireDialog().dismiss()
        })
    }

    /**
     * Also runs on first display, so a sheet shown while notifications are already enabled closes
     * at once.
     */
    override fun onResume() {
        super.onResume()
        if (notificationCampaignViewModel.notificationEnabled()) {
            requireDialog().dismiss()
        }
    }
}

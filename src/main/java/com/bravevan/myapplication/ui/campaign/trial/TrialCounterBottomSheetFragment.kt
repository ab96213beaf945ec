/*
 * Shows the free-trial bottom sheet: campaign text and a remaining-days label come from the view
 * model's LiveData, and the close button dismisses the sheet. Each campaign emission fills both
 * text views and logs a "viewed" event to both analytics and the Firebase event log. Dismissal
 * logs a matching "dismissed" event unless the activity is only being recreated.
 */
package com.bravevan.myapplication.ui.campaign.trial

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bravevan.data.restructure.analytics.Analytics
import com.bravevan.data.restructure.analytics.error.FirebaseLogs
import com.bravevan.extention.daysLeft
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.myapplication.databinding.BottomSheetTrialCounterBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Date
import kotlin.properties.Delegates
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class TrialCounterBottomSheetFragment : BottomSheetDialogFragment(){

    private val trialCounterViewmodel: TrialCounterViewmodel by viewModel()
    protected val analytics: Analytics by inject()
    protected val firebaseLogs: FirebaseLogs by inject()
    private val prefs: Prefs by inject()

    /**
     * Delegates.notNull throws if read before onCreateView assigns it, and it is never cleared
     * when the view is destroyed.
     */
    private var binding : BottomSheetTrialCounterBinding by Delegates.notNull()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BottomSheetTrialCounterBinding.inflate(layoutInflater, container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every emission logs "viewed" again. Analytics gets a blank reportingId fallback, while
        // the Firebase log gets the raw nullable value.
        trialCounterViewmodel.campaign.observe(viewLifecycleOwner){
            analytics.campaignViewed(requireActivity(),it.reportingId?:"", it.version,1, Date())
            firebaseLogs.blockingEventLog(
                "nonblocking",it.reportingId,"viewed",daysLeft(prefs.dateOfFirstInstall), null, null, null, null
            )
            binding.textViewPrimaryText.text = it.primaryText
            binding.textViewSecondaryText.text = it.secondaryText

        }

        trialCounterViewmodel.daysCounter.observe(viewLifecycleOwner){
            binding.textView10.text = "Days left: $it"
        }

        binding.closeBtn.setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Skips logging while the activity is recreated, for example on rotation, so a
        // configuration change is not reported as a dismissal.
        if (activity?.isChangingConfigurations == true) return
        // If no campaign was ever posted, because there is no free-day campaign id or it has not
        // loaded yet, nothing is logged.
        trialCounterViewmodel.campaign.value?.let {
            analytics.campaignDismissed(requireActivity(), it.reportingId?:"", it.version,false,1, Date())
            firebaseLogs.blockingEventLog(
                "nonblocking",it.reportingId,"dismissed",daysLeft(prefs.dateOfFirstInstall), null, null, null, null
            )

        }
    }
}

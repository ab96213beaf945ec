/*
 * Shows a survey's closing screen as a bottom sheet, with its title, body and finish button filled
 * from the survey campaign in a view model shared with the hosting activity. When the view is
 * created, it reports an impression through the Firebase callback. If a campaign is present, it
 * stores that campaign's reporting id and survey data and logs a survey-viewed event. Both buttons
 * dismiss the sheet and then log an event using that stored state: finish logs survey-concluded
 * and close logs survey-viewed.
 */
package com.bravevan.myapplication.ui.survey

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bravevan.data.restructure.analytics.Analytics
import com.bravevan.data.restructure.analytics.error.FirebaseLogs
import com.bravevan.extention.daysLeft
import com.bravevan.firebase.campaign.model.SurveyData
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.BottomOutroSurveyBinding
import com.bravevan.myapplication.ui.navigation.CampaignViewModel
import com.bravevan.myapplication.utils.getFirebaseCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import kotlin.properties.Delegates

class SurveyOutroFragment : BottomSheetDialogFragment() {

    /**
     * Reading binding before onCreateView assigns it throws IllegalStateException.
     */
    private var binding: BottomOutroSurveyBinding by Delegates.notNull()
    private val campaignViewModel: CampaignViewModel by sharedViewModel()

    private lateinit var surveyData: SurveyData

    private val analytics: Analytics by inject()
    protected val firebaseLogs: FirebaseLogs by inject()
    private val prefs: Prefs by inject()

    /**
     * Stays empty until the campaign block copies the campaign's id.
     */
    private var reportingId = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomOutroSurveyBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getFirebaseCallback()?.impressionDetected()

        // Runs once the dialog is shown, so the design_bottom_sheet view exists by then; forcing
        // STATE_EXPANDED stops the sheet from opening half collapsed.
        requireDialog().setOnShowListener { dialogInterface ->

            val bottomSheetDialog = (dialogInterface as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)
            val behaviour = BottomSheetBehavior.from(bottomSheetDialog!!)

            // Uses the system display height minus 300 pixels, so on a 2400-pixel-high screen the
            // sheet is at least 2100 pixels tall.
            bottomSheetDialog.minimumHeight = Resources.getSystem().displayMetrics.heightPixels - 300

            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // surveyData is assigned only inside this block, so the button handlers below skip
        // reporting when the shared campaign is absent.
        campaignViewModel.surveyCampaign?.run {
            // The label is needed because inside run a bare reportingId resolves to the
            // campaign's; the !! throws if the campaign has no reporting id.
            this@SurveyOutroFragment.reportingId = this.reportingId!!
            // Any missing outro text or button title leaves the view showing an empty string.
            binding.textViewTitle.text = this.outroScreen?.primaryText ?: ""
            binding.textViewBody.text = this.outroScreen?.secondaryText ?: ""
            binding.buttonFinish.text = this.outroScreen?.primaryButton?.title ?: ""

            surveyData = SurveyData(this.surveyId, this.surveyVersion, this.reportingId)
            analytics.surveyViewed(surveyData.surveyId!!)
            firebaseLogs.blockingEventLog(
                "nonblocking",
                this.reportingId,
                "survey-viewed",
                prefs.getDateOfFirstInstall().daysLeft(),
                surveyData,
                null,
                null,
                null
            )
        }

        binding.buttonFinish.setOnClickListener {
            // The dialog is dismissed before logging, so a click closes the sheet even when there
            // is no survey data to report.
            requireDialog().dismiss()
            if (!::surveyData.isInitialized) return@setOnClickListener
            analytics.surveyConcluded(surveyData.surveyId!!)
            firebaseLogs.blockingEventLog(
                "nonblocking",
                reportingId,
                "survey-concluded",
                prefs.getDateOfFirstInstall().daysLeft(),
                surveyData,
                null,
                null,
                null
            )
        }

        binding.closeBtn.setOnClickListener {
            requireDialog().dismiss()
            if (!::surveyData.isInitialized) return@setOnClickListener
            // Closing logs survey-viewed again, not survey-concluded; only the finish button
            // records a conclusion.
            analytics.surveyViewed(surveyData.surveyId!!)
            firebaseLogs.blockingEventLog(
                "nonblocking",
                reportingId,
                "survey-viewed",
                prefs.getDateOfFirstInstall().daysLeft(),
                surveyData,
                null,
                null,
                null
            )
        }
    }

    override fun getTheme(): Int = R.style.Profile_BottomSheetDialog
}

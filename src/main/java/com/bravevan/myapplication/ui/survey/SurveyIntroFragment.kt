/*
 * Shows a bottom sheet that introduces a survey, filled from the campaign held by the
 * activity-shared CampaignViewModel. On view creation it copies the intro texts into the layout,
 * builds a SurveyData from the campaign's ids, and records a survey-viewed event with both
 * Analytics and FirebaseLogs. It mirrors SurveyViewModel's loading state in a progress view. The
 * start button hands the SurveyData to CampaignViewModel and then dismisses, while the close
 * button dismisses and records the viewed event again. Both click handlers depend on onViewCreated
 * having found a campaign, because that is where surveyData is set.
 */
package com.bravevan.myapplication.ui.survey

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
import com.bravevan.myapplication.databinding.BottomIntroSurveyBinding
import com.bravevan.myapplication.ui.navigation.CampaignViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.properties.Delegates
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class SurveyIntroFragment : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView; reading it before then throws IllegalStateException from the notNull
     * delegate.
     */
    private var binding: BottomIntroSurveyBinding by Delegates.notNull()

    /**
     * Koin resolves this from the host activity's scope, so this sheet shares the campaign state
     * with other screens of that activity. The unsynchronized lazy is read only from lifecycle
     * callbacks and click listeners on the main thread.
     */
    private val campaignViewModel: CampaignViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<CampaignViewModel>()
    }
    private val surveyViewModel: SurveyViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<SurveyViewModel>()
    }
    private val analytics: Analytics by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Analytics>()
    }

    /* Firebase Log library*/
    protected val firebaseLogs: FirebaseLogs by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<FirebaseLogs>()
    }
    private val prefs: Prefs by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Prefs>()
    }

    /**
     * Assigned only inside the campaign block of onViewCreated, and read by both click listeners,
     * so those listeners need a campaign to have been present.
     */
    private lateinit var surveyData: SurveyData
    private var reportingId: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomIntroSurveyBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When no campaign is set, the texts stay as inflated, surveyData stays unassigned and
        // nothing is logged.
        campaignViewModel.surveyCampaign?.let {
            reportingId = it.reportingId!!
            binding.textViewTitle.text = it.introScreen?.primaryText ?: ""
            binding.textViewBody.text = it.introScreen?.secondaryText ?: ""
            binding.buttonStart.text = it.introScreen?.primaryButton?.title ?: ""
            surveyData = SurveyData(it.surveyId, it.surveyVersion, it.reportingId)
            analytics.surveyViewed(it.surveyId!!)
            firebaseLogs.blockingEventLog(
                "nonblocking",
                reportingId,
                "survey-viewed",
                daysLeft(prefs.dateOfFirstInstall),
                surveyData,
                null,
                null,
                null
            )
        }

        // Tied to the view lifecycle so that updates stop when the view is destroyed, even if the
        // fragment object survives.
        surveyViewModel.loadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                binding.loading.visibility = View.VISIBLE
            } else {
                binding.loading.visibility = View.GONE
            }
        }
        binding.buttonStart.setOnClickListener {
            // Hiding the button at once keeps further taps from reaching this listener before the
            // dialog finishes closing.
            binding.buttonStart.visibility = View.GONE
            surveyViewModel.setIntroStart()
            // Runs after setIntroStart, so SurveyViewModel has recorded the intro start before the
            // campaign begins the survey.
            campaignViewModel.startSurvey(surveyData)
            requireDialog().dismiss()
        }
        binding.closeBtn.setOnClickListener {
            requireDialog().dismiss()
            analytics.surveyViewed(surveyData.surveyId!!)
            firebaseLogs.blockingEventLog(
                "nonblocking",
                reportingId,
                "survey-viewed",
                daysLeft(prefs.dateOfFirstInstall),
                surveyData,
                null,
                null,
                null
            )
        }
    }

    /**
     * Supplies the custom bottom-sheet style used when the dialog is built.
     */
    override fun getTheme() = R.style.Profile_BottomSheetDialog
}

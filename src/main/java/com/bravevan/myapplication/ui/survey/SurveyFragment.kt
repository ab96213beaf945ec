/*
 * Shows a survey as a bottom sheet dialog, one question at a time, and reports each step to
 * analytics and to the Firebase event log. Observers set up in onViewCreated on the
 * activity-scoped SurveyViewModel drive the screen: showQuestion fills the header and option list,
 * option taps return through the adapter's flow to saveSurveyAnswer, and the next, finish and
 * close buttons move the view model on or end the dialog. The reportingId field is shared state:
 * addAnalyticsCampaignViewed sets it when a question is shown, and later survey events send it.
 * Campaign details come from CampaignViewModel when isFromIntro is true, and otherwise from the
 * survey data.
 */
package com.bravevan.myapplication.ui.survey

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bravevan.data.restructure.analytics.Analytics
import com.bravevan.data.restructure.analytics.error.FirebaseLogs
import com.bravevan.extention.daysLeft
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.FragmentDialogSurevyBinding
import com.bravevan.myapplication.ui.navigation.CampaignViewModel
import com.bravevan.myapplication.utils.getFirebaseCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import java.util.Date
import kotlin.properties.Delegates
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SurveyFragment : BottomSheetDialogFragment() {

    /**
     * Delegates.notNull throws if this is read before onCreateView assigns it, so every observer
     * and listener in onViewCreated depends on that call order.
     */
    private var binding by Delegates.notNull<FragmentDialogSurevyBinding>()
    /**
     * Scoped to the host activity, so the survey's state is held by the activity rather than by
     * this fragment's view.
     */
    internal val surveyViewModel: SurveyViewModel by activityViewModels()
    /**
     * Koin's sharedViewModel is also activity-scoped, so this reads the same campaign instance
     * other screens of the activity set.
     */
    private val campaignViewModel: CampaignViewModel by sharedViewModel()

    /**
     * Created once per fragment instance; its surveyAnswerFlow is collected in onViewCreated and
     * reattached to the RecyclerView for each question.
     */
    internal val surveyOptionsAdapter = SurveyOptionsAdapter()
    private val analytics: Analytics by inject()
    protected val firebaseLogs: FirebaseLogs by inject()
    private val prefs: Prefs by inject()
    /**
     * Stays empty until addAnalyticsCampaignViewed finds campaign data, so events logged before
     * then carry the empty value.
     */
    private var reportingId: String = ""

    override fun getTheme(): Int = R.style.Profile_BottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment adds the returned root to its container
        // itself.
        binding = FragmentDialogSurevyBinding.inflate(
            layoutInflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs when the dialog appears: it takes Material's internal sheet view, sets its minimum
        // height to the full display height minus 200 pixels (a 2400 px display gives 2200), and
        // expands it so the sheet opens fully instead of at peek height.
        requireDialog().setOnShowListener { dialog ->
            val dialog = dialog as BottomSheetDialog
            // The !! throws if the dialog's layout has no design_bottom_sheet view.
            val sheetInternal: View = dialog.findViewById<View>(R.id.design_bottom_sheet)!!
            val behaviour = BottomSheetBehavior.from(sheetInternal)
            sheetInternal.minimumHeight = Resources.getSystem().displayMetrics.heightPixels - 200
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // INVISIBLE, not GONE, keeps the sub-header's space in the layout so the content below
        // does not shift when it toggles.
        surveyViewModel.showSubHeader.observe(viewLifecycleOwner) { isVisible ->
            if (isVisible) {
                binding.textViewSubHeader.visibility = View.VISIBLE
            } else {
                binding.textViewSubHeader.visibility = View.INVISIBLE
            }
        }

        // Dismisses the dialog first, then reports an impression to the in-app messaging callback
        // if one exists, then logs the conclusion; surveyId!! throws if surveyDataLive is null at
        // that point.
        surveyViewModel.finishSurvey.observe(viewLifecycleOwner) {
            requireDialog().dismiss()
            getFirebaseCallback(this)?.impressionDetected()
            analytics.surveyConcluded(surveyViewModel.surveyDataLive?.surveyId!!)
            firebaseLogs.blockingEventLog(
                "nonblocking",
                reportingID = reportingId,
                eventName = "survey-concluded",
                daysLeftTrial = prefs.dateOfFirstInstall.daysLeft(),
                surveyData = surveyViewModel.surveyDataLive,
                questionID = null,
                answerID = null,
                answerValue = null
            )
        }

        // Each answer is reported twice, once to analytics and once to the Firebase log with its
        // question, answer and value ids.
        surveyViewModel.surveyAnsweredAnalytics.observe(viewLifecycleOwner) {
            analytics.surveyAnswered(
                it.surveyId,
                it.questionId,
                answerId = it.answerId,
                answeredValue = it.value
            )
            firebaseLogs.blockingEventLog(
                "nonblocking",
                reportingID = reportingId,
                eventName = "survey-answered",
                daysLeftTrial = prefs.dateOfFirstInstall.daysLeft(),
                surveyData = surveyViewModel.surveyDataLive,
                questionID = it.questionId,
                answerID = it.answerId,
                answerValue = it.value
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least STARTED. Collection stops on STOPPED and
            // restarts on return. Each option's answer goes to the view model.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                surveyOptionsAdapter.surveyAnswerFlow.collect { surveyViewModel.saveSurveyAnswer(it) }
            }
        }

        // Fires for every question shown, so the campaign-viewed events in
        // addAnalyticsCampaignViewed and surveyViewed are logged once per question, not once per
        // survey.
        surveyViewModel.showQuestion.observe(viewLifecycleOwner) {
            if (surveyViewModel.showIcon) {
                binding.logo.visibility = View.VISIBLE
                binding.textViewSubHeader.visibility = View.VISIBLE
                binding.textViewSubHeader.text = getString(R.string.survey_subheader)
            }
            addAnalyticsCampaignViewed()
            analytics.surveyViewed(it.surveyId)
            // toMutableList hands the adapter a new list instance for each question.
            surveyOptionsAdapter.submitList(it.list.toMutableList())
            binding.recyclerViewSurvey.adapter = surveyOptionsAdapter
            surveyViewModel.showSubHeader()
            // Flag 0 is legacy HTML mode; converting to String drops any styling, and trim removes
            // the whitespace and line breaks the HTML conversion can leave at the ends.
            binding.textViewHeader.text = HtmlCompat.fromHtml(it.questionText, 0).toString().trim()
            // On the last question the finish button replaces next; nothing here shows next again.
            if (surveyViewModel.isLastQuestion()) {
                binding.nextButton.isVisible = false
                binding.finishButton.isVisible = true
            }
        }

        binding.nextButton.setOnClickListener {
            // The next question reaches the screen through the showQuestion observer, not through
            // this listener.
            surveyViewModel.next()
        }

        // Order matters: both dismissal events are logged while the view model still holds the
        // survey data, then the dialog closes, then in-app messaging is told the user dismissed it
        // by a click.
        binding.closeButton.setOnClickListener {
            addAnalyticsCampaignDismissed()
            // The !! throws if surveyDataLive is null when the close button is tapped.
            analytics.surveyDismissed(surveyViewModel.surveyDataLive?.surveyId!!)
            firebaseLogs.blockingEventLog(
                "nonblocking",
                reportingID = reportingId,
                eventName = "survey-dismissed",
                daysLeftTrial = prefs.dateOfFirstInstall.daysLeft(),
                surveyData = surveyViewModel.surveyDataLive,
                questionID = null,
                answerID = null,
                answerValue = null
            )
            requireDialog().dismiss()
            getFirebaseCallback(this)?.messageDismissed(
                FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.CLICK
            )
        }

        // Logs the CTA tap, then calls checkOutro before finishSurvey; the finishSurvey observer
        // above then dismisses the dialog and logs the conclusion.
        binding.finishButton.setOnClickListener {
            addAnalyticsCampaignCtaTapped()
            surveyViewModel.checkOutro()
            surveyViewModel.finishSurvey()
        }
    }

    /**
     * Picks the campaign source by isFromIntro: from the intro it uses the campaign's reportingId
     * and version, otherwise the survey's campaignName with version "1". Both branches store the
     * id in reportingId and log "viewed" and "survey-viewed". If the chosen source is null,
     * nothing is logged and reportingId keeps its old value.
     */
    private fun addAnalyticsCampaignViewed() {
        if (surveyViewModel.isFromIntro) {
            campaignViewModel.surveyCampaign?.let {
                // The !! throws if the intro campaign has no reportingId.
                reportingId = it.reportingId!!
                analytics.campaignViewed(
                    requireActivity(),
                    it.reportingId!!,
                    it.version,
                    1,
                    Date()
                )
                firebaseLogs.blockingEventLog(
                    "nonblocking",
                    reportingID = it.reportingId,
                    eventName = "viewed",
                    daysLeftTrial = prefs.dateOfFirstInstall.daysLeft(),
                    surveyData = null,
                    questionID = null,
                    answerID = null,
                    answerValue = null
                )
                firebaseLogs.blockingEventLog(
                    "nonblocking",
                    reportingID = it.reportingId!!,
                    eventName = "survey-viewed",
                    daysLeftTrial = prefs.dateOfFirstInstall.daysLeft(),
                    surveyData = null,
                    questionID = null,
                    answerID = null,
                    answerValue = null
                )
            }
        } else {
            surveyViewModel.surveyDataLive?.let {
                // Here the campaign name serves as the reporting id, and the !! throws if it is
                // null.
                reportingId = it.campaignName!!
                analytics.campaignViewed(
                    requireActivity(),
                    it.campaignName!!,
                    "1",
                    1,
                    Date()
                )
                firebaseLogs.blockingEventLog(
                    "nonblocking",
                    reportingID = it.campaignName,
                    eventName = "viewed",
                    daysLeftTrial = prefs.dateOfFirstInstall.daysLeft(),
                    surveyData = null,
                    questionID = null,
                    answerID = null,
                    answerValue = null
                )
                // Only this branch passes the survey data along with "survey-viewed"; the intro
                // branch passes null.
                firebaseLogs.blockingEventLog(
                    "nonblocking",
                    reportingID = it.campaignName,
                    eventName = "survey-viewed",
                    daysLeftTrial = prefs.dateOfFirstInstall.daysLeft(),
                    surveyData = it,
                    questionID = null,
                    answerID = null,
                    answerValue = null
                )
            }
        }
    }

    /**
     * Same source choice as addAnalyticsCampaignViewed, but it does not update reportingId; it
     * passes true and 1 to campaignDismissed and logs a single "dismissed" event.
     */
    private fun addAnalyticsCampaignDismissed() {
        if (surveyViewModel.isFromIntro) {
            campaignViewModel.surveyCampaign?.let {
                analytics.campaignDismissed(
                    requireActivity(),
                    it.reportingId!!,
                    it.version,
                    true,
                    1,
                    Date()
                )
                firebaseLogs.blockingEventLog(
                    "nonblocking",
                    reportingID = it.reportingId,
                    eventName = "dismissed",
                    daysLeftTrial = prefs.dateOfFirstInstall.daysLeft(),
                    surveyData = null,
                    questionID = null,
                    answerID = null,
                    answerValue = null
                )
            }
        } else {
            // Without intro context the campaign name stands in for the reporting id, and version
            // is fixed at "1".
            surveyViewModel.surveyDataLive?.let {

                analytics.campaignDismissed(
                    requireActivity(),
                    it.campaignName!!,
                    "1",
                    true,
                    1,
                    Date()
                )
                firebaseLogs.blockingEventLog(
                    "nonblocking",
                    reportingID = it.campaignName!!,
                    eventName = "dismissed",
                    daysLeftTrial = prefs.dateOfFirstInstall.daysLeft(),
                    surveyData = null,
                    questionID = null,
                    answerID = null,
                    answerValue = null
                )
            }
        }
    }

    /**
     * Same source choice again, logging "cta-tapped" to analytics and the Firebase log; called
     * only from the finish button, before the survey ends.
     */
    private fun addAnalyticsCampaignCtaTapped() {
        if (surveyViewModel.isFromIntro) {
            campaignViewModel.surveyCampaign?.let {
                analytics.campaignCtaTapped(
                    requireActivity(),
                    it.reportingId!!,
                    it.version,
                    1,
                    Date()
                )
                firebaseLogs.blockingEventLog(
                    "nonblocking",
                    reportingID = it.reportingId,
                    eventName = "cta-tapped",
                    daysLeftTrial = prefs.dateOfFirstInstall.daysLeft(),
                    surveyData = null,
                    questionID = null,
                    answerID = null,
                    answerValue = null
                )
            }
        } else {
            // Falls back to the survey's campaignName, and the !! throws if it is null.
            surveyViewModel.surveyDataLive?.let {
                analytics.campaignCtaTapped(
                    requireActivity(),
                    it.campaignName!!,
                    "1",
                    1,
                    Date()
                )
                firebaseLogs.blockingEventLog(
                    "nonblocking",
                    reportingID = it.campaignName!!,
                    eventName = "cta-tapped",
                    daysLeftTrial = prefs.dateOfFirstInstall.daysLeft(),
                    surveyData = null,
                    questionID = null,
                    answerID = null,
                    answerValue = null
                )
            }
        }
    }
}

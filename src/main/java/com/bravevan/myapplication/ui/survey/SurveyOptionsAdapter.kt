/*
 * Renders survey answer options in a RecyclerView and picks a single-choice, multiple-choice or
 * comment row from each item's type. Every holder receives a reference to onSelected. When a row
 * reports a pick, the adapter remembers that row's position and publishes a SurveyAnswer on
 * surveyAnswerFlow for whatever collects it. The remembered position is passed to each holder on
 * bind and is cleared whenever a new list is submitted.
 */
package com.bravevan.myapplication.ui.survey

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.OptionSurveyCommentItemBinding
import com.bravevan.myapplication.databinding.OptionSurveyMultipleItemBinding
import com.bravevan.myapplication.databinding.OptionSurveySingleItemBinding
import com.bravevan.myapplication.ui.survey.viewholders.BaseSurveyViewHolder
import com.bravevan.myapplication.ui.survey.viewholders.SurveyCommentHolder
import com.bravevan.myapplication.ui.survey.viewholders.SurveyMultipleChoicesHolder
import com.bravevan.myapplication.ui.survey.viewholders.SurveySingleHolder
import com.bravevan.survey.model.OptionSurvey
import com.bravevan.survey.model.SurveyType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SurveyOptionsAdapter :
    ListAdapter<OptionSurvey, BaseSurveyViewHolder>(SurveyListDiffUtil()) {

    /**
     * Position of the last reported selection, where -1 means none; it is passed to every holder
     * in onBindViewHolder.
     */
    private var singleAnswerIndex: Int = -1

    /**
     * A StateFlow keeps only the latest value, so a slow collector sees just the most recent pick.
     * It starts from a default SurveyAnswer().
     */
    private val _surveyAnswerFlow: MutableStateFlow<SurveyAnswer> =
        MutableStateFlow(SurveyAnswer())
    val surveyAnswerFlow: StateFlow<SurveyAnswer> = _surveyAnswerFlow.asStateFlow()

    /**
     * The item's raw type value is compared against SurveyType ordinals in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSurveyViewHolder {
        // For example, a type equal to MULTIPLE_CHOICES.ordinal gets the multiple-choice row, and
        // any value that matches neither ordinal falls through to the comment row. Each
        // ::onSelected resolves to whichever overload matches the function type that holder's
        // constructor expects.
        return if (viewType == SurveyType.SINGLE_CHOICES.ordinal) {
            return SurveySingleHolder(
                OptionSurveySingleItemBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.option_survey_single_item, parent, false)
                ),
                ::onSelected
            )
        } else if (viewType == SurveyType.MULTIPLE_CHOICES.ordinal) {
            SurveyMultipleChoicesHolder(
                OptionSurveyMultipleItemBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.option_survey_multiple_item, parent, false)
                ),
                ::onSelected
            )
        } else {
            SurveyCommentHolder(
                OptionSurveyCommentItemBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.option_survey_comment_item, parent, false)
                ),
                ::onSelected
            )
        }
    }

    override fun onBindViewHolder(holder: BaseSurveyViewHolder, position: Int) {
        holder.bind(getItem(position), singleAnswerIndex)
    }

    override fun submitList(list: List<OptionSurvey>?) {
        super.submitList(list)
        // Reset after handing over the new list, so holders bound for it do not receive a position
        // picked in the previous list.
        singleAnswerIndex = -1
    }

    /**
     * Overload with no checked state; it always publishes isSelected = false.
     */
    internal fun onSelected(questionId: String, answer: String, position: Int) {
        singleAnswerIndex = position
        _surveyAnswerFlow.tryEmit(
            SurveyAnswer(
                questionId = questionId,
                answer = answer,
                isSelected = false
            )
        )
    }

    /**
     * Overload carrying a checked flag, which is passed through as isSelected. Like the other
     * overload, it overwrites singleAnswerIndex even when a box is unchecked.
     */
    internal fun onSelected(
        questionId: String,
        answer: String,
        checked: Boolean,
        position: Int
    ) {
        singleAnswerIndex = position
        // tryEmit on a MutableStateFlow always succeeds and replaces the current value without
        // suspending.
        _surveyAnswerFlow.tryEmit(
            SurveyAnswer(
                questionId = questionId,
                answer = answer,
                isSelected = checked
            )
        )
    }
}

/*
 * Tells the RecyclerView list differ when two survey options are the same row, and when that row
 * must be redrawn.
 */
package com.bravevan.myapplication.ui.survey

import androidx.recyclerview.widget.DiffUtil
import com.bravevan.survey.model.OptionSurvey

class SurveyListDiffUtil : DiffUtil.ItemCallback<OptionSurvey>() {
    /**
     * Both ids must match, so an option whose crossVersionId changes counts as one row removed and
     * another inserted.
     */
    override fun areItemsTheSame(oldItem: OptionSurvey, newItem: OptionSurvey): Boolean =
        oldItem._id == newItem._id && oldItem.crossVersionId == newItem.crossVersionId

    /**
     * Any difference that OptionSurvey's equals reports makes the row rebind.
     */
    override fun areContentsTheSame(oldItem: OptionSurvey, newItem: OptionSurvey): Boolean = oldItem == newItem
}

/*
 * Survey row with a checkbox that reports each check or uncheck of its option to the callback, as
 * question id, option id, new state and adapter position.
 */
package com.bravevan.myapplication.ui.survey.viewholders

import com.bravevan.myapplication.databinding.OptionSurveyMultipleItemBinding
import com.bravevan.survey.model.OptionSurvey

class SurveyMultipleChoicesHolder(private val viewItem: OptionSurveyMultipleItemBinding,
                                  private val selectedItem: (questionCodeId: String,
                                                             optionCodeId: String,
                                                             isSelected: Boolean,
                                                             indexPosition: Int) -> Unit) : BaseSurveyViewHolder(viewItem.root) {

    override fun bind(option: OptionSurvey?, selectedIndex: Int) {
        viewItem.checkBoxOption.text = option?.stubText
        // The listener is cleared first so that resetting the box below does not report a false
        // uncheck for the option being bound.
        viewItem.checkBoxOption.setOnCheckedChangeListener(null)
        // Every bind starts unchecked; selectedIndex is not used here, so a recycled row never
        // shows a check from an earlier option.
        viewItem.checkBoxOption.isChecked = false

        viewItem.checkBoxOption.setOnCheckedChangeListener { _, isChecked ->
            val question = option?.question ?: ""
            val optionId = option?._id ?: ""
            selectedItem.invoke(question, optionId, isChecked, absoluteAdapterPosition)
        }
    }

}

/*
 * Survey row with a radio button for one-answer questions: it shows as checked only at the
 * adapter's selected index and reports the chosen option.
 */
package com.bravevan.myapplication.ui.survey.viewholders

import com.bravevan.myapplication.databinding.OptionSurveySingleItemBinding
import com.bravevan.survey.model.OptionSurvey

class SurveySingleHolder(private val viewItem: OptionSurveySingleItemBinding,
                         private val selectedItem: (questionId: String,
                                                    optionId: String,
                                                    selectedIndex: Int) -> Unit) : BaseSurveyViewHolder(viewItem.root) {

    override fun bind(option: OptionSurvey?, selectedIndex: Int) {
        viewItem.radioOption.text = option?.stubText
        viewItem.radioOption.setOnCheckedChangeListener(null)
        // Row 3 with selectedIndex 3 shows as checked; any other row shows as unchecked, and the
        // listener is off so this does not fire a report.
        viewItem.radioOption.isChecked = absoluteAdapterPosition == selectedIndex

        viewItem.radioOption.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val question = option?.question ?: ""
                // The option's crossVersionId, not its _id, is reported here.
                val optionId = option?.crossVersionId ?: ""
                selectedItem.invoke(question, optionId, absoluteAdapterPosition)
            }
            // Rebind the list so only the selected option stays checked
            viewItem.radioOption.postDelayed({
                // This runs on uncheck as well as check; a holder no longer attached to an adapter
                // has a null bindingAdapter and skips the refresh.
                bindingAdapter?.notifyDataSetChanged()
            }, 100)
        }
    }

}

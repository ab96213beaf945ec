/*
 * Survey row with a free-text field that reports its whole current text to the callback on each
 * change, with the option's id and the row's adapter position.
 */
package com.bravevan.myapplication.ui.survey.viewholders

import android.text.Editable
import android.text.TextWatcher
import com.bravevan.myapplication.databinding.OptionSurveyCommentItemBinding
import com.bravevan.survey.model.OptionSurvey

class SurveyCommentHolder(private val viewItem: OptionSurveyCommentItemBinding,
                          private val selectedItem: (questionCodeId: String,
                                                     optionCodeId: String,
                                                     indexPosition: Int) -> Unit) : BaseSurveyViewHolder(viewItem.root) {

    private var commentWatcher: TextWatcher? = null

    override fun bind(option: OptionSurvey?, selectedIndex: Int) {
        // A recycled holder would otherwise keep the previous option's watcher, so one edit would
        // be reported for both the old and the new option.
        commentWatcher?.let { viewItem.commentEditText.removeTextChangedListener(it) }
        val newWatcher = object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The option's _id fills the question slot and the full text fills the option
                // slot; a null option reports an empty id.
                val question = option?._id ?: ""
                selectedItem.invoke(question, viewItem.commentEditText.text.toString(), absoluteAdapterPosition)
            }

        }
        viewItem.commentEditText.addTextChangedListener(newWatcher)
        commentWatcher = newWatcher
    }

}

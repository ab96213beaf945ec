/*
 * Common base for survey option rows, so an adapter can bind any row type through one call with
 * the option and selected index.
 */
package com.bravevan.myapplication.ui.survey.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.survey.model.OptionSurvey

abstract class BaseSurveyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: OptionSurvey?, selectedIndex: Int)

}

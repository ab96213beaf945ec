package com.bravevan.myapplication.ui.survey

import com.bravevan.survey.model.OptionSurvey

/**
 * One question as SurveyFragment shows it: its (HTML) text and the options for the adapter.
 */
data class QuestionData(
    val questionText: String,
    val list: List<OptionSurvey>,
    val surveyId: String
)

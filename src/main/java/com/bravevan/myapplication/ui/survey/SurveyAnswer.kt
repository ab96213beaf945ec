package com.bravevan.myapplication.ui.survey

/**
 * The answer an option gives: the question it belongs to, the chosen option id or typed text,
 * and for multiple choice whether the option is now checked.
 */
data class SurveyAnswer(
    val questionId: String? = null,
    val answer: String? = null,
    val isSelected: Boolean = false
) {
    val status: Boolean get() = isSelected
}

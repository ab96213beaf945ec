package com.bravevan.myapplication.ui.survey

/**
 * A saved answer, for the answered analytics.
 */
data class SurveyAnswered(
    val surveyId: String,
    val versionId: String,
    val questionId: String,
    val answerId: String?,
    val value: String?
)

/*
 * Result of saving survey answers: a status plus question visibility changes.
 */
package com.bravevan.survey.model

data class SaveSurveyResponse (
    val status: String,
    val questionVisibilityChanges: List<VisibilityChanges>
)

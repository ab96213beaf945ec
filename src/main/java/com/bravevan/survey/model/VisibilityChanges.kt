package com.bravevan.survey.model

/**
 * A change of visibility for a question
 */
data class VisibilityChanges(
    val question: String,
    val visible: Boolean
)

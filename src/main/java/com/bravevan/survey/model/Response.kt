/*
 * Data class pairing an _id string with a SurveySession, marked for a Moshi adapter.
 */
package com.bravevan.survey.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Response(
    val _id: String,
    val surveySession: SurveySession
)

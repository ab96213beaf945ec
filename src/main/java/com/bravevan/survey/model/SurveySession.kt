package com.bravevan.survey.model

import com.squareup.moshi.JsonClass

/**
 * The summary of a survey in progress
 */
@JsonClass(generateAdapter = true)
data class SurveySession(
    val branches: Branches,
    val currentPage: String,
    val lastActiveDate: String,
    val orders: Orders,
    val sawPages: Int,
    val startedDate: String
)

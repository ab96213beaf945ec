package com.bravevan.firebase.campaign.model

/**
 * The Sibyl survey a campaign starts, and the campaign's reporting name.
 */
data class SurveyData(
    val surveyId: String?,
    val versionId: String?,
    val campaignName: String?
)

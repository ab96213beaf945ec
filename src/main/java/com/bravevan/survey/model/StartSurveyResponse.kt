/*
 * Reply to starting a survey: the Response, a status, and the survey's questions.
 */
package com.bravevan.survey.model

data class StartSurveyResponse(
        val response: Response,
        val status: String,
        val surveyQuestions: List<SurveyQuestion>
)

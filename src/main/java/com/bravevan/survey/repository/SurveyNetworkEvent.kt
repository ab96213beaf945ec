package com.bravevan.survey.repository

import com.bravevan.network.network.events.NetworkEvent
import com.bravevan.survey.model.SaveSurveyResponse
import com.bravevan.survey.model.StartSurveyResponse

/**
 * What SurveyRepository tells its collectors: the questions of a started survey, the answer to a
 * saved response, the loading state and failures.
 */
sealed class SurveyNetworkEvent : NetworkEvent {
    data class QuestionsLoaded(val response: StartSurveyResponse) : SurveyNetworkEvent()

    data class SurveySaved(val saveSurveyResponse: SaveSurveyResponse) : SurveyNetworkEvent()

    data class Loading(val isLoading: Boolean) : SurveyNetworkEvent()

    data class ExceptionOccur(val exception: Exception) : SurveyNetworkEvent()
}

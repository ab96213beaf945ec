/*
 * Declares two Retrofit suspend calls on absolute URLs. One starts a survey by survey and version
 * id, and the other posts an answer map under a response id of that version.
 */
package com.bravevan.survey.datasource

import com.bravevan.survey.model.SaveSurveyResponse
import com.bravevan.survey.model.StartSurveyResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface SurveySibylServiceDataSource {

    @GET("https://appv2.sibylsurveys.com/s/api/survey/startsurvey/{surveyId}/{versionId}")
    suspend fun startSurvey(@Path("surveyId") surveyId: String, @Path("versionId") versionId: String): StartSurveyResponse

    /**
     * JvmSuppressWildcards keeps the body type as Map<String, Object> so Retrofit can pick a
     * converter.
     */
    @POST("https://appv2.sibylsurveys.com/s/api/survey/saveResponse/{surveyId}/{versionId}/{responseId}")
    suspend fun saveResponse(@Path("surveyId") surveyId: String, @Path("versionId") versionId: String, @Path("responseId") responseId: String, @Body body: @JvmSuppressWildcards Map<String, Any?>): SaveSurveyResponse

}

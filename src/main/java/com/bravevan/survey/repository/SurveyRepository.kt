/*
 * Turns survey start and save calls on the data source into NetworkEvents published on one shared
 * flow. Each call goes through resourceHandler.tryResource. Its Resource states are mapped to
 * loading, result or exception events and passed to broadcastEvent, which emits them on
 * mutableSharedFlow. Observers read them through event. startSurvey returns at once, while
 * saveSurvey suspends its caller until the resource flow finishes.
 */
package com.bravevan.survey.repository

import android.util.Log
import com.bravevan.network.network.Resource
import com.bravevan.network.network.ResourceHandler
import com.bravevan.network.network.events.NetworkEvent
import com.bravevan.survey.datasource.SurveySibylServiceDataSource
import com.bravevan.survey.model.SaveSurveyResponse
import com.bravevan.survey.model.StartSurveyResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlin.coroutines.CoroutineContext

class SurveyRepository constructor(
    private val surveySibylServiceDataSource: SurveySibylServiceDataSource,
    private val resourceHandler: ResourceHandler
) : CoroutineScope {

    /**
     * Each read builds a new Job, so every launch here gets its own parent job and these
     * coroutines are not cancelled together.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.IO

    /**
     * With no replay or buffer, an event emitted while nobody collects event is lost, and emit
     * waits for every active collector.
     */
    private val mutableSharedFlow = MutableSharedFlow<NetworkEvent>()
    val event: SharedFlow<NetworkEvent> = mutableSharedFlow

    fun startSurvey(surveyId: String,versionId: String) {
        launch {
            val startSurveyDataSource = suspend {surveySibylServiceDataSource.startSurvey(surveyId,versionId)  }
            resourceHandler.tryResource(startSurveyDataSource).collect {
                // ShowLoading maps to Loading(true), and any other Resource state that is not
                // Success or Error maps to Loading(false).
                when (it) {
                    is Resource.Success -> {
                        // A Success whose status is not SUCCESS broadcasts nothing, so observers
                        // get no result event for it.
                        if ((it.response as StartSurveyResponse).status == SUCCESS) {
                            broadcastEvent(SurveyNetworkEvent.QuestionsLoaded(it.response as StartSurveyResponse))
                        }
                    }
                    is Resource.Error -> {
                        Log.e("surveySibylServiceDataSource", "error ${it.networkException.cause}")
                        broadcastEvent(SurveyNetworkEvent.ExceptionOccur(it.networkException))
                    }
                    is Resource.ShowLoading -> broadcastEvent(SurveyNetworkEvent.Loading(true))
                    else -> broadcastEvent(SurveyNetworkEvent.Loading(false))
                }
            }
        }
    }

    /**
     * Unlike startSurvey, this returns only after the resource flow completes, and it broadcasts
     * any Success without checking its status.
     */
    suspend fun saveSurvey(surveyId: String,
                           versionId: String,
                           responseId: String,
                           map: Map<String, Any?>) = withContext(Dispatchers.IO) {
        resourceHandler.tryResource {
            surveySibylServiceDataSource.saveResponse(surveyId,versionId,responseId,map)
        }.collect {
            when (it) {
                is Resource.Success -> broadcastEvent(SurveyNetworkEvent.SurveySaved(it.response as SaveSurveyResponse))
                is Resource.Error -> broadcastEvent(SurveyNetworkEvent.ExceptionOccur(it.networkException))
                is Resource.ShowLoading -> broadcastEvent(SurveyNetworkEvent.Loading(true))
                else -> broadcastEvent(SurveyNetworkEvent.Loading(false))
            }
        }
    }

    /**
     * Each event is emitted from its own IO coroutine so a slow collector cannot stall the caller.
     * The coroutine starts undispatched, so events enter the flow in the order they were broadcast.
     */
    private fun broadcastEvent(localeEvent: NetworkEvent) {
        launch(start = CoroutineStart.UNDISPATCHED) {
            mutableSharedFlow.emit(localeEvent)
        }
    }

    companion object {
        /**
         * Compared case-sensitively to StartSurveyResponse.status in startSurvey.
         */
        private const val SUCCESS = "success"
    }
}

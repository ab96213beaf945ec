package com.bravevan.networkcore.repository

import com.bravevan.network.network.Resource
import com.bravevan.network.network.ResourceHandler
import com.bravevan.network.network.events.NetworkEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlin.coroutines.CoroutineContext

/**
 * A repository whose calls run on IO and report to event. Events go to the collectors present
 * when they are sent, in order; none are kept for later collectors.
 */
abstract class BaseRepository(protected val resourceHandler: ResourceHandler) : CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO

    private val mutableSharedFlow = MutableSharedFlow<NetworkEvent>()
    val event: SharedFlow<NetworkEvent> = mutableSharedFlow

    suspend fun broadcastEvent(event: NewsNetworkEvent) = mutableSharedFlow.emit(event)

    /**
     * Runs block, broadcasting Loading(true), ExceptionOccur when it fails, then Loading(false).
     * Returns its result, or null when it failed.
     */
    protected suspend fun <T> load(block: suspend () -> T): T? {
        var result: T? = null
        resourceHandler.tryResource(block).collect {
            when (it) {
                is Resource.Success -> result = it.response
                is Resource.Error -> broadcastEvent(NewsNetworkEvent.ExceptionOccur(it.networkException))
                is Resource.ShowLoading -> broadcastEvent(NewsNetworkEvent.Loading(true))
                else -> broadcastEvent(NewsNetworkEvent.Loading(false))
            }
        }
        return result
    }
}

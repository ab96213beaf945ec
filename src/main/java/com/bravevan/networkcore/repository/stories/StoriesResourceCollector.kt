/*
 * Turns a flow of Resource values into caller callbacks, and falls back to repository-wide events
 * when a callback is missing. Each emit call handles one value and keeps no state. A full request
 * sequence can therefore flow through one collector, such as a loading state, then a result or an
 * error, then loading off.
 */
package com.bravevan.networkcore.repository.stories

import com.bravevan.network.network.Resource
import com.bravevan.networkcore.repository.NewsNetworkEvent
import kotlinx.coroutines.flow.FlowCollector

// Routes each resource state to its callback, or broadcasts it as an event when no callback is set.
internal class StoriesResourceCollector<T>(
    private val result: ((T) -> Unit)?,
    private val resultFault: ((Exception) -> Unit)?,
    private val repository: StoriesRepository,
    private val loading: ((Boolean) -> Unit)?
) : FlowCollector<Resource<T>> {

    override suspend fun emit(value: Resource<T>) {
        when (value) {
            is Resource.Success -> {
                // Success has no event fallback, so when result is null the response is silently
                // dropped.
                result?.invoke(value.response)
            }
            is Resource.Error -> {
                // A null resultFault means the error goes to the repository as ExceptionOccur
                // instead of being handled locally.
                if (resultFault == null) {
                    repository.broadcastEvent(
                        NewsNetworkEvent.ExceptionOccur(value.networkException)
                    )
                } else {
                    resultFault.invoke(value.networkException)
                }
            }
            is Resource.ShowLoading -> {
                // For example, passing loading = null with a ShowLoading value broadcasts
                // Loading(true) through the repository rather than invoking a callback.
                if (loading == null) {
                    repository.broadcastEvent(
                        NewsNetworkEvent.Loading(true)
                    )
                } else {
                    loading.invoke(true)
                }
            }
            else -> {
                // Any state other than Success, Error or ShowLoading is treated as loading
                // finished, so it maps to false.
                if (loading == null) {
                    repository.broadcastEvent(
                        NewsNetworkEvent.Loading(false)
                    )
                } else {
                    loading.invoke(false)
                }
            }
        }
    }
}

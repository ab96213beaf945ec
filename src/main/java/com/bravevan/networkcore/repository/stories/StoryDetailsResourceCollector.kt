/*
 * Routes a flow of Resource values the same way as the stories collector. The difference is that
 * fallback events are sent into a ProducerScope, so they reach only that producer's channel rather
 * than a repository-wide broadcast. No state is kept between values.
 */
package com.bravevan.networkcore.repository.stories

import com.bravevan.network.network.Resource
import com.bravevan.networkcore.repository.NewsNetworkEvent
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

// Routes each resource state to its callback, or sends it into the producer scope when no callback is set.
internal class StoryDetailsResourceCollector<T>(
    private val result: ((T) -> Unit)?,
    private val resultFault: ((Exception) -> Unit)?,
    private val scope: ProducerScope<NewsNetworkEvent>,
    private val loading: ((Boolean) -> Unit)?
) : FlowCollector<Resource<T>> {

    override suspend fun emit(value: Resource<T>) {
        when (value) {
            is Resource.Success -> {
                // As in the stories collector, a Success with a null result produces neither a
                // callback nor an event.
                result?.invoke(value.response)
            }
            is Resource.Error -> {
                if (resultFault == null) {
                    // send suspends until the channel accepts the event, so a slow consumer also
                    // slows the upstream flow. It throws if the channel is already closed.
                    scope.send(
                        NewsNetworkEvent.ExceptionOccur(value.networkException)
                    )
                } else {
                    resultFault.invoke(value.networkException)
                }
            }
            is Resource.ShowLoading -> {
                if (loading == null) {
                    scope.send(
                        NewsNetworkEvent.Loading(true)
                    )
                } else {
                    loading.invoke(true)
                }
            }
            else -> {
                // Loading(false) is sent for every state that is not Success, Error or
                // ShowLoading.
                if (loading == null) {
                    scope.send(
                        NewsNetworkEvent.Loading(false)
                    )
                } else {
                    loading.invoke(false)
                }
            }
        }
    }
}

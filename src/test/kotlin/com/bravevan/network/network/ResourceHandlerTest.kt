/*
 * Checks that ResourceHandler.tryResource wraps a block's value in ShowLoading, Success and
 * HideLoading. It also checks that when the block throws, StoryDetailsResourceCollector turns that
 * same sequence into Loading(true), ExceptionOccur and Loading(false) on the scope it is given.
 */
package com.bravevan.network.network

import com.bravevan.networkcore.repository.NewsNetworkEvent
import com.bravevan.networkcore.repository.stories.StoryDetailsResourceCollector
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException

class ResourceHandlerTest {
    private val handler = ResourceHandler()

    @Test
    fun aCallIsWrappedInShowAndHideLoading() = runBlocking {
        assertEquals(
            listOf(Resource.ShowLoading, Resource.Success("story"), Resource.HideLoading),
            handler.tryResource { "story" }.toList()
        )
    }

    @Test
    fun aFailedCallReachesTheRepositoryAsAnExceptionBetweenTheLoadingEvents() = runBlocking {
        val failure = IOException("offline")
        // channelFlow gives the collector a producer scope to send into, with null for its other
        // arguments. toList returns once the handler's flow completes and the channel closes.
        val events = channelFlow {
            handler.tryResource<String> { throw failure }
                .collect(StoryDetailsResourceCollector(null, null, this, null))
        }.toList()
        assertEquals(
            listOf(NewsNetworkEvent.Loading(true), NewsNetworkEvent.ExceptionOccur(failure), NewsNetworkEvent.Loading(false)),
            events
        )
    }
}

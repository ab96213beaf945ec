package com.bravevan.events

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The app-wide event bus. Events go to the listeners present when they are broadcast; none are
 * kept for later listeners.
 */
class NotificationsBus {

    private val events = MutableSharedFlow<LocalEvent>(extraBufferCapacity = 64)

    fun broadcast(event: LocalEvent) {
        events.tryEmit(event)
    }

    /**
     * Suspends for as long as the calling coroutine lives, handing each event to block.
     */
    suspend fun listen(block: (LocalEvent) -> Unit) {
        events.collect { block(it) }
    }
}

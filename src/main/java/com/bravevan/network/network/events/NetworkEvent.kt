package com.bravevan.network.network.events

/**
 * Marker of the events that repositories send to their collectors.
 */
interface NetworkEvent

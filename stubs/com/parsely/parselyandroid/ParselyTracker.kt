// Stands in for Parse.ly's Android tracker (not served here): page views wait in a queue until it is
// flushed, and a flush writes them to the log; nothing is sent.
package com.parsely.parselyandroid

import android.util.Log

class ParselyTracker private constructor(val siteId: String) {
    private val queue = mutableListOf<String>()

    fun trackPageview(url: String) {
        synchronized(queue) { queue.add(url) }
    }

    fun flushEventQueue() {
        val sent = synchronized(queue) { queue.toList().also { queue.clear() } }
        sent.forEach { Log.i("Parsely", "$siteId pageview $it") }
    }

    companion object {
        @JvmStatic
        fun init(siteId: String): ParselyTracker = ParselyTracker(siteId)
    }
}

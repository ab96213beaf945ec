/*
 * Sends info-level log entries through a lazily built Datadog logger, setting fixed app attributes
 * on each call and attaching the caller's tag.
 */
package com.bravevan.myapplication.mangers.muid

import com.datadog.android.log.Logger

class MUIDLogger {

    private val logger by lazy { Logger.Builder().build() }

    fun logMessage(tag: String, message: String) {
        logger.addAttribute("app.flavor", "syraNex_umassminutemen")
        logger.addAttribute("app.build", "release")
        logger.addAttribute("app.platform", "Android")
        logger.addAttribute("app.version", "4.3.1")
        logger.i(message, attributes = mapOf("tag" to tag))
    }
}

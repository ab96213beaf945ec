package com.bravevan.data.restructure.ui

/**
 * The app configuration as cached from the configuration endpoint.
 */
data class Configuration(
    val enableSubscription: Boolean = false
)

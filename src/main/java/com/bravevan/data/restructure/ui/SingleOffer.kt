package com.bravevan.data.restructure.ui

/**
 * Texts of the subscription offer screen, from the app configuration.
 */
data class SingleOffer(
    val headerText: String? = null,
    val bodyText: String? = null,
    val bestOffer: String? = null,
    val buttonText: String? = null,
    val bodyText1: String? = null
)

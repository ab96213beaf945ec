package com.bravevan.data.restructure.ui

/**
 * Texts of the promotion screen, from the app configuration; bodyText is HTML.
 */
data class SinglePromotion(
    val headerText: String? = null,
    val bodyText: String? = null,
    val bodyText1: String? = null,
    val buttonText: String? = null,
    val button1Text: String? = null
)

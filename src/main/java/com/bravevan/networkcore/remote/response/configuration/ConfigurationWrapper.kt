/*
 * Moshi shapes of the configuration response, which the configuration mappers turn into entities.
 * Every field but productId has a default, so a missing key leaves null or false.
 */
package com.bravevan.networkcore.remote.response.configuration

import com.squareup.moshi.Json

/**
 * The app configuration of an affiliate, with its subscription offers and promotion.
 */
data class ConfigurationWrapper(
    val configuration: RemoteConfiguration? = null,
    @Json(name = "consumer_revenue") val consumerRevenue: RemoteConsumerRevenue? = null,
)

/**
 * A missing enable_subscription reads as false, so subscription stays off unless the server turns
 * it on.
 */
data class RemoteConfiguration(@Json(name = "enable_subscription") val enableSubscription: Boolean = false)

/**
 * offers lists the products; offer and promo carry the texts of one offer and one promotion.
 */
data class RemoteConsumerRevenue(
    val offers: List<RemoteOffer>? = null,
    val offer: RemoteSingleOffer? = null,
    val promo: RemoteSinglePromo? = null,
)

/**
 * product_id has no default, so each offer needs it.
 */
data class RemoteOffer(@Json(name = "product_id") val productId: String, val title: String? = null)

/**
 * JSON names are snake_case with numbered suffixes: body_text_1 becomes bodyText1.
 */
data class RemoteSingleOffer(
    @Json(name = "header_text") val headerText: String? = null,
    @Json(name = "body_text") val bodyText: String? = null,
    @Json(name = "best_offer") val bestOffer: String? = null,
    @Json(name = "button_text") val buttonText: String? = null,
    @Json(name = "body_text_1") val bodyText1: String? = null,
)

/**
 * button_1_text fills button1Text, next to the plain buttonText.
 */
data class RemoteSinglePromo(
    @Json(name = "header_text") val headerText: String? = null,
    @Json(name = "body_text") val bodyText: String? = null,
    @Json(name = "body_text_1") val bodyText1: String? = null,
    @Json(name = "button_text") val buttonText: String? = null,
    @Json(name = "button_1_text") val button1Text: String? = null,
)

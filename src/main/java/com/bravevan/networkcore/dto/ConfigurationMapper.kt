/*
 * Converts the configuration response into database entities, and those entities into UI models.
 * Each mapping copies fields one for one and adds no defaults of its own, so a null in the
 * response stays null down to the UI model.
 */
package com.bravevan.networkcore.dto

import com.bravevan.cache.database.entities.configuration.ConfigurationEntity
import com.bravevan.cache.database.entities.configuration.OfferEntity
import com.bravevan.cache.database.entities.configuration.SingleOfferEntity
import com.bravevan.cache.database.entities.configuration.SinglePromotionEntity
import com.bravevan.data.restructure.ui.Configuration
import com.bravevan.data.restructure.ui.SingleOffer
import com.bravevan.data.restructure.ui.SinglePromotion
import com.bravevan.networkcore.remote.response.configuration.RemoteConfiguration
import com.bravevan.networkcore.remote.response.configuration.RemoteConsumerRevenue
import com.bravevan.networkcore.remote.response.configuration.RemoteSingleOffer
import com.bravevan.networkcore.remote.response.configuration.RemoteSinglePromo

/**
 * Only enableSubscription is kept; the response already defaults it to false when the key is
 * absent.
 */
fun RemoteConfiguration.toEntity(): ConfigurationEntity = ConfigurationEntity(enableSubscription = enableSubscription)

fun ConfigurationEntity.toConfiguration(): Configuration = Configuration(enableSubscription)

/**
 * Null when offers is missing, while an empty list stays empty; each offer keeps only its product
 * id and title.
 */
fun RemoteConsumerRevenue.toOfferEntityList(): List<OfferEntity>? = offers?.map { OfferEntity(it.productId, it.title) }

/**
 * Builds an entity whatever the fields hold; absent texts stay null.
 */
fun RemoteSingleOffer.toOSingleOfferEntity(): SingleOfferEntity? =
    SingleOfferEntity(headerText = headerText, bodyText = bodyText, bestOffer = bestOffer, buttonText = buttonText, bodyText1 = bodyText1)

/**
 * button1Text is the value read from button_1_text.
 */
fun RemoteSinglePromo.toSinglePromoEntity(): SinglePromotionEntity? =
    SinglePromotionEntity(headerText = headerText, bodyText = bodyText, bodyText1 = bodyText1, buttonText = buttonText, button1Text = button1Text)

/**
 * Positional arguments: their order must match SingleOffer's constructor, or texts land in the
 * wrong fields.
 */
fun SingleOfferEntity.toSingleOffer(): SingleOffer = SingleOffer(headerText, bodyText, bestOffer, buttonText, bodyText1)

/**
 * Positional too: the order is headerText, bodyText, bodyText1, buttonText, button1Text.
 */
fun SinglePromotionEntity.toSinglePromotion(): SinglePromotion = SinglePromotion(headerText, bodyText, bodyText1, buttonText, button1Text)

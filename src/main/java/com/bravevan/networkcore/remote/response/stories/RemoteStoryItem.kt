/*
 * Moshi shapes of a story response. The one RemoteStoryItem type serves stories, river cards and
 * body elements, nesting itself through leadItem and the item lists. Every field is optional, so a
 * partial item still decodes and the story mapper carries its absent parts through as null.
 */
package com.bravevan.networkcore.remote.response.stories

import com.bravevan.model.EmbedType
import com.squareup.moshi.Json

/**
 * A story, a card of the top-stories river (storyType set, its stories in leadItem,
 * secondaryItems and autoItems) or an element of a story body (contentElements).
 */
data class RemoteStoryItem(
    @Json(name = "_id") val id: String? = null,
    val type: RemoteStoryItemType? = null,
    @Json(name = "story_type") val storyType: RemoteStoryType? = null,
    val headlines: RemoteHeadlines? = null,
    val subheadlines: RemoteHeadlines? = null,
    val label: String? = null,
    val authors: List<String>? = null,
    @Json(name = "display_date") val displayDate: String? = null,
    @Json(name = "website_url") val websiteUrl: String? = null,
    val treatment: String? = null,
    @Json(name = "cta_headline") val ctaHeadline: String? = null,
    @Json(name = "cta_url") val ctaUrl: String? = null,
    val premium: Boolean? = null,
    val content: String? = null,
    @Json(name = "image_url") val imageUrl: String? = null,
    val taxonomy: RemoteTaxonomy? = null,
    val embed: RemoteEmbed? = null,
    @Json(name = "lead_item") val leadItem: RemoteStoryItem? = null,
    @Json(name = "secondary_items") val secondaryItems: List<RemoteStoryItem>? = null,
    @Json(name = "auto_items") val autoItems: List<RemoteStoryItem>? = null,
    @Json(name = "content_elements") val contentElements: List<RemoteStoryItem>? = null,
)

/**
 * Only the basic headline is read, and the same shape serves both headlines and subheadlines.
 */
data class RemoteHeadlines(val basic: String? = null)

/**
 * sections decodes too, but the story mapper reads only tags.
 */
data class RemoteTaxonomy(val tags: List<RemoteTag>? = null, val sections: List<RemoteSection>? = null)

/**
 * The story mapper compares text with the premium tag to set isPremiumTags.
 */
data class RemoteTag(val text: String? = null)

/**
 * The id comes from _id in the JSON, as it does for stories.
 */
data class RemoteSection(@Json(name = "_id") val id: String? = null, val name: String? = null)

/**
 * type decodes straight to EmbedType; the story mapper passes it and url on unchanged to Embed.
 */
data class RemoteEmbed(val type: EmbedType? = null, val url: String? = null)

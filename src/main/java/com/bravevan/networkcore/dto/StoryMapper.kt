/*
 * Turns a decoded story, river card or body element into the StoryItem the screens use, recursing
 * into lead, secondary, auto and body items. A display date becomes a relative span such as "3
 * hours ago", measured from now; a date that fails to parse yields null. Premium shows up twice:
 * the server's flag as it is, and whether any tag's text equals the premium tag. Null lists stay
 * null rather than becoming empty, except in the tag check, which treats missing tags as none.
 */
package com.bravevan.networkcore.dto

import android.text.format.DateUtils
import com.bravevan.data.restructure.ui.stories.Embed
import com.bravevan.data.restructure.ui.stories.Headlines
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.data.restructure.ui.stories.StoryItemType
import com.bravevan.data.restructure.ui.stories.Tag
import com.bravevan.data.restructure.ui.stories.Taxonomy
import com.bravevan.networkcore.remote.response.stories.RemoteStoryItem
import org.joda.time.DateTime

/** The tag that marks a story for subscribers. */
private const val PREMIUM_TAG = "@premium"

/**
 * The story (or card, or body element) as the screens show it. A card's type is its story type,
 * anything else's its item type.
 */
fun RemoteStoryItem.toStoryItem(): StoryItem = StoryItem(
    id = id,
    type = (storyType ?: type)?.let { StoryItemType.valueOf(it.name) },
    headline = headlines?.basic,
    headlines = headlines?.let { Headlines(it.basic) },
    subtitle = subheadlines?.basic,
    label = label,
    authors = authors?.joinToString(", "),
    relativeTimeSpanDisplayDate = displayDate?.let { date ->
        runCatching { DateUtils.getRelativeTimeSpanString(DateTime.parse(date).millis).toString() }.getOrNull()
    },
    websiteUrl = websiteUrl,
    treatment = treatment,
    ctaHeadline = ctaHeadline,
    ctaUrl = ctaUrl,
    isPremium = premium,
    isPremiumTags = taxonomy?.tags.orEmpty().any { it.text == PREMIUM_TAG },
    taxonomy = taxonomy?.let { Taxonomy(it.tags?.map { tag -> Tag(tag.text) }) },
    embed = embed?.let { Embed(it.type, it.url) },
    imageUrl = imageUrl,
    content = content,
    leadItem = leadItem?.toStoryItem(),
    secondaryItems = secondaryItems?.map { it.toStoryItem() },
    autoItems = autoItems?.map { it.toStoryItem() },
    elements = contentElements?.map { it.toStoryItem() },
)

/**
 * Reads a tag's text; null when the tag has none.
 */
fun toText(tag: Tag): String? = tag.text

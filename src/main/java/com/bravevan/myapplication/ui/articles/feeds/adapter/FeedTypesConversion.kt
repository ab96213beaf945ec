package com.bravevan.myapplication.ui.articles.feeds.adapter

import com.bravevan.data.restructure.ui.stories.StoryItemType

/** The FeedTypes ordinal a feed row of this type is shown with: ad slots by the ad network in use. */
fun StoryItemType.convertStoryItemTypeToFeed(isPubmaticEnabled: Boolean): Int? = when (this) {
    StoryItemType.NATIVO -> FeedTypes.NATIVO
    StoryItemType.AD -> if (isPubmaticEnabled) FeedTypes.PUBMATIC_AD else FeedTypes.GOOGLA_AD
    else -> FeedTypes.FEEDS
}.ordinal

package com.bravevan.data.restructure.ui.stories

/**
 * Kind of a StoryItem: the home-page cards and ad slots (named as TopStoriesTypes), and the rows of
 * an article (named as the details ItemType).
 */
enum class StoryItemType {
    LEAD,
    SECONDARY,
    LEAD_SUB_ITEM,
    TYPE_ONLY,
    PROMO,
    MAJOR_PROMO,
    AUTO,
    LATEST,
    LATEST_SUB_ITEM,
    STORY,
    AD,
    NATIVO,
    TITLE,
    HEADER,
    IMAGE,
    TEXT,
    LIST,
    GALLERY,
    EMBED,
    RAW_HTML,
    TABOOLA,
    UNKNOWN
}

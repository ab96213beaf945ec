package com.bravevan.firebase.campaign

/**
 * The screens whose names are sent to In-App Messaging as trigger events (CampaignRepository.callNotifier).
 */
enum class PAGES {
    TOP_STORIES, FEED, READ_IT_LATER, SEARCH, STORY_DETAILS, BACKGROUND
}

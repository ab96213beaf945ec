/*
 * Declares four top-story categories as plain constants, with no UNKNOWN fallback.
 */
package com.bravevan.model

enum class TopStoryType {

    TOP_STORES,
    NEWS,
    LIFE,
    SPORT

}

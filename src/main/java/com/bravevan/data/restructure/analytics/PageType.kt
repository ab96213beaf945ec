package com.bravevan.data.restructure.analytics

/**
 * The kind of screen an ad or a page view belongs to.
 */
enum class PageType {
    APP_ARTICLE, APP_INDEX, APP_HOME
}

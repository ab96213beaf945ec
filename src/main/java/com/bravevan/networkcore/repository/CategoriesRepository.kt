/*
 * Loads the side-menu sections in a coroutine, turns them into cache entities, replaces the cache
 * with them and broadcasts CategoriesLoaded. When load yields null, the cached sections are sent
 * instead, and nothing is sent if the cache is empty too.
 */
package com.bravevan.networkcore.repository

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.cache.datasource.categories.LocalCategoriesDataSource
import com.bravevan.network.network.ResourceHandler
import com.bravevan.networkcore.datasource.categories.RemoteCategoriesDataSource
import com.bravevan.networkcore.dto.toCategories
import com.bravevan.networkcore.dto.toEntity
import kotlinx.coroutines.launch

/**
 * The sections of the side menu: from the server, cached; the cache answers when the server
 * can't.
 */
class CategoriesRepository(
    private val remoteCategoriesDataSource: RemoteCategoriesDataSource,
    private val localCategoriesDataSource: LocalCategoriesDataSource,
    private val affiliateInfo: AffiliateInfo,
    resourceHandler: ResourceHandler
) : BaseRepository(resourceHandler) {

    fun getCategories() {
        launch {
            val categories = load {
                remoteCategoriesDataSource.getCategories(affiliateInfo.affiliate, SIDE_MENU_KEY)
                    .children.orEmpty().map { it.toEntity(null) }
            }
            // The old rows are deleted first so sections the server no longer lists don't stay
            // cached; an empty server list still empties the cache and is sent as an empty
            // CategoriesLoaded.
            if (categories != null) {
                localCategoriesDataSource.deleteAll()
                localCategoriesDataSource.insert(categories)
            }
            (categories ?: localCategoriesDataSource.getAll().takeIf { it.isNotEmpty() })?.let {
                broadcastEvent(NewsNetworkEvent.CategoriesLoaded(it.toCategories()))
            }
        }
    }

    /**
     * After this, a failed load finds an empty cache and sends nothing.
     */
    fun deleteAllCategories() {
        launch { localCategoriesDataSource.deleteAll() }
    }

    private companion object {
        const val SIDE_MENU_KEY = "side-menu"
    }
}

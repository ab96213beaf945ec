/*
 * Defines the Room database and its four DAO accessors, each typed as a local data source
 * interface.
 */
package com.bravevan.cache.database

import androidx.room.DatabaseConfiguration
import androidx.room.RoomDatabase
import com.bravevan.cache.datasource.categories.LocalCategoriesDataSource
import com.bravevan.cache.datasource.compains.LocalCampaignDataSource
import com.bravevan.cache.datasource.configuration.LocalConfigurationDataSource
import com.bravevan.cache.datasource.stories.LocalStoriesDataSource

abstract class AppDatabase : RoomDatabase() {
    private companion object {
        @Deprecated("No longer used since we switched to moshi for serialization, therefore max limit is not needed.")
        private const val MAX_ARTICLES_COUNT_PER_FEED = 40
    }

    /**
     * Only delegates to the superclass, so initialization behaves exactly like RoomDatabase's own.
     */
    override fun init(configuration: DatabaseConfiguration) {
        super.init(configuration)
    }

    /**
     * Each accessor is abstract, so the concrete database subclass supplies the data source it
     * returns.
     */
    abstract fun topStoriesDao(): LocalStoriesDataSource
    abstract fun categoriesDao(): LocalCategoriesDataSource
    abstract fun configurationDao(): LocalConfigurationDataSource
    abstract fun campaignDao(): LocalCampaignDataSource
}

/*
 * Room DAO for the configuration tables. Each insert replaces rows whose key clashes.
 * ConfigurationEntity, SingleOfferEntity and SinglePromotionEntity default to id 0, so writing one
 * with that id overwrites the stored row rather than adding a second. Offers are written as a
 * list, and two offers with the same id keep only the later one.
 */
package com.bravevan.cache.datasource.configuration

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bravevan.cache.database.entities.configuration.ConfigurationEntity
import com.bravevan.cache.database.entities.configuration.OfferEntity
import com.bravevan.cache.database.entities.configuration.SingleOfferEntity
import com.bravevan.cache.database.entities.configuration.SinglePromotionEntity

@Dao
interface LocalConfigurationDataSource {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertConfiguration(configuration: ConfigurationEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOffers(offers: List<OfferEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSingleOffer(offer: SingleOfferEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSinglePromotion(promotion: SinglePromotionEntity)

    /**
     * LIMIT 1 without ORDER BY returns one row of the table, or null when the table is empty.
     */
    @Query("SELECT * FROM Configuration LIMIT 1")
    suspend fun getConfiguration(): ConfigurationEntity?

    @Query("SELECT * FROM SingleOffer LIMIT 1")
    suspend fun getSingleOffer(): SingleOfferEntity?

    @Query("SELECT * FROM SinglePromotion LIMIT 1")
    suspend fun getSinglePromotion(): SinglePromotionEntity?
}

/*
 * Room DAO for the Campaigns table. insert replaces campaigns whose id already exists. getAll
 * reads every row, and getBy returns null when no row has that id. deleteAll is blocking.
 */
package com.bravevan.cache.datasource.compains

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bravevan.cache.database.entities.campaign.CampaignEntity

@Dao
interface LocalCampaignDataSource {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(campaigns: List<CampaignEntity>)

    @Query("DELETE FROM Campaigns")
    fun deleteAll()

    @Query("SELECT * FROM Campaigns")
    suspend fun getAll(): List<CampaignEntity>

    @Query("SELECT * FROM Campaigns WHERE id=:id")
    suspend fun getBy(id: String): CampaignEntity?
}

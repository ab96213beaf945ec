/*
 * Room DAO for the Stories table, one row per feed id. insert replaces that feed's row, getBy
 * returns it or null, and deleteAll blocks the caller.
 */
package com.bravevan.cache.datasource.stories

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bravevan.cache.database.entities.stories.StoriesEntity

@Dao
interface LocalStoriesDataSource {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(stories: StoriesEntity)

    @Query("SELECT * FROM Stories WHERE id=:id")
    suspend fun getBy(id: String): StoriesEntity?

    @Query("DELETE FROM Stories")
    fun deleteAll()
}

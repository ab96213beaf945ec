/*
 * Room DAO for the Categories table. insert replaces rows whose id already exists. getAll returns
 * every row. deleteAll blocks its caller because it is not a suspend function.
 */
package com.bravevan.cache.datasource.categories

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bravevan.cache.database.entities.CategoryEntity

@Dao
interface LocalCategoriesDataSource {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(categories: List<CategoryEntity>)

    @Query("SELECT * FROM Categories")
    suspend fun getAll(): List<CategoryEntity>

    @Query("DELETE FROM Categories")
    fun deleteAll()
}

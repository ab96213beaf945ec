/*
 * Turns the sub-category list of a CategoryEntity into JSON text and back with one Moshi adapter.
 * Both directions need non-null input.
 */
package com.bravevan.cache.database.converters

import com.bravevan.cache.database.entities.CategoryEntity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class CategoriesConverter {
    private val adapter: JsonAdapter<List<CategoryEntity>> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(Types.newParameterizedType(List::class.java, CategoryEntity::class.java))

    fun fromList(categories: List<CategoryEntity>): String = adapter.toJson(categories)

    /**
     * If fromJson yields null, the caller gets an empty list instead, so a row never reads back a
     * null list.
     */
    fun fromString(categories: String): List<CategoryEntity> = adapter.fromJson(categories).orEmpty()
}

// Stands in for the BlueConic Android SDK (not served here). The profile (its id, values and event counts) is
// kept in the app's SharedPreferences "blueconic"; a profile is in a segment of stubs/blueconic_segments.json
// (or the file named by -Dblueconic.segments.file) once it has created that segment's event often enough.
package com.blueconic

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.util.UUID

object BlueConicClientFactory {
    fun getInstance(context: Context) = BlueConicClient(context.getSharedPreferences("blueconic", Context.MODE_PRIVATE))
}

class BlueConicClient internal constructor(private val store: SharedPreferences) {

    internal class SegmentRule(val name: String, val event: String, val count: Int)

    private val rulesAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter<List<SegmentRule>>(Types.newParameterizedType(List::class.java, SegmentRule::class.java))

    @Synchronized
    fun getProfileId(): String = store.getString("profile_id", null)
        ?: UUID.randomUUID().toString().also { store.edit().putString("profile_id", it).apply() }

    fun getProfileValue(property: String): String? = store.getString("value.$property", null)

    fun setProfileValue(property: String, value: String) {
        store.edit().putString("value.$property", value).apply()
    }

    @Synchronized
    fun createEvent(eventType: String, properties: Map<String, String>) {
        store.edit().putInt("event.$eventType", store.getInt("event.$eventType", 0) + 1).apply()
        Log.i("BlueConic", "${getProfileId()} $eventType $properties")
    }

    fun getSegments(): List<String> {
        val file = File(System.getProperty("blueconic.segments.file", "stubs/blueconic_segments.json"))
        val rules = if (file.isFile) rulesAdapter.fromJson(file.readText()).orEmpty() else emptyList()
        return rules.filter { store.getInt("event.${it.event}", 0) >= it.count }.map { it.name }
    }
}

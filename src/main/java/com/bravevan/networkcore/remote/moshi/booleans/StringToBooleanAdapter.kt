package com.bravevan.networkcore.remote.moshi.booleans

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

/**
 * Reads a boolean that the servers may send as a JSON boolean or as a string ("true", "false",
 * any case); any other string reads as false. Moshi matches adapter methods by exact type, so the
 * nullable (boxed) Boolean has its own pair.
 */
class StringToBooleanAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): Boolean =
        if (reader.peek() == JsonReader.Token.STRING) reader.nextString().toBoolean() else reader.nextBoolean()

    @ToJson
    fun toJson(writer: JsonWriter, value: Boolean) {
        writer.value(value)
    }

    @FromJson
    fun fromNullableJson(reader: JsonReader): Boolean? =
        if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else fromJson(reader)

    @ToJson
    fun toNullableJson(writer: JsonWriter, value: Boolean?) {
        writer.value(value)
    }
}

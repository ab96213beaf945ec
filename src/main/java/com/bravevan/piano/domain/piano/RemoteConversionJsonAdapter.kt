/*
 * Reads and writes Piano conversion JSON with Moshi: an object whose user_access member holds an
 * object with a granted flag. The outer adapter hands the user_access value to whatever adapter
 * Moshi resolves for RemoteUserAccess, and the inner adapter reads granted as a nullable Boolean.
 * In both, unknown keys are skipped and a missing key leaves its field null. Writing a null
 * top-level value throws unless the adapter is wrapped with nullSafe().
 */
package com.bravevan.piano.domain.piano

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RemoteConversionJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteConversion>() {
    /**
     * selectName matches the key by index: 0 for user_access, -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_access")

    /**
     * Resolved once per adapter instance; emptySet() means the lookup uses no qualifier
     * annotations.
     */
    private val nullableRemoteUserAccessAdapter: JsonAdapter<RemoteUserAccess?> =
        moshi.adapter(RemoteUserAccess::class.java, emptySet(), "userAccess")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RemoteConversion").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteConversion {
        // Stays null when the key is absent, so {} reads as RemoteConversion(null); if the key
        // repeats, the last value wins.
        var userAccess: RemoteUserAccess? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userAccess = nullableRemoteUserAccessAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone leaves the value unread; skipValue also drops it, nested
                    // objects included, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        // Only reached once hasNext is false at the closing brace, which endObject then consumes.
        reader.endObject()
        return RemoteConversion(userAccess)
    }

    override fun toJson(writer: JsonWriter, value_: RemoteConversion?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The name is always written, but whether a null value keeps it in the output depends on
        // the writer's serializeNulls setting.
        writer.name("user_access")
        nullableRemoteUserAccessAdapter.toJson(writer, value_.userAccess)
        writer.endObject()
    }
}

/**
 * The same read and write pattern, for an object whose only known key is granted.
 */
class RemoteUserAccessJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteUserAccess>() {
    private val options: JsonReader.Options = JsonReader.Options.of("granted")

    /**
     * javaObjectType gives the boxed java.lang.Boolean, so a missing value can stay null instead
     * of becoming false.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "granted")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RemoteUserAccess").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteUserAccess {
        // null here means granted was absent, which stays distinct from an explicit false.
        var granted: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> granted = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RemoteUserAccess(granted)
    }

    override fun toJson(writer: JsonWriter, value_: RemoteUserAccess?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("granted")
        nullableBooleanAdapter.toJson(writer, value_.granted)
        writer.endObject()
    }
}

/*
 * Converts Piano's token JSON with Moshi, backing the RemotePianoToken interface with a private
 * data class that holds the two fields read.
 */
package com.bravevan.piano.domain.piano.cale

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads {"access_token": ..., "expires_in": ...}; other keys are skipped.
 */
class PianoTokenAdapter(moshi: Moshi) : JsonAdapter<RemotePianoToken>() {
    /**
     * Index 0 is access_token and 1 is expires_in; -1 covers any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token", "expires_in")

    /**
     * nullSafe() makes a JSON null read as null instead of failing.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java).nullSafe()

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType).nullSafe()

    private data class PianoToken(override val accessToken: String?, override val expiresIn: Long?) : RemotePianoToken

    override fun fromJson(reader: JsonReader): RemotePianoToken {
        var accessToken: String? = null
        var expiresIn: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> accessToken = stringAdapter.fromJson(reader)
                1 -> expiresIn = longAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys give null fields, e.g. {"access_token":"x"} yields expiresIn null.
        return PianoToken(accessToken, expiresIn)
    }

    /**
     * Unlike the conversion adapters, a null value does not throw; both members are written as
     * null.
     */
    override fun toJson(writer: JsonWriter, value: RemotePianoToken?) {
        writer.beginObject()
        // writer.name returns the writer, so the value lands under that key.
        stringAdapter.toJson(writer.name("access_token"), value?.accessToken)
        longAdapter.toJson(writer.name("expires_in"), value?.expiresIn)
        writer.endObject()
    }
}

/*
 * Parses a JSON object into either an error or a success result. selectName matches each key
 * against a fixed list: message, code and ts fill a RemoteTermConversionError made up front. The
 * first conversion or conversions key instead parses RemoteConversion values and returns a
 * RemoteTermConversionSuccess. toJson writes nothing.
 */
package com.bravevan.piano.model.adapters

import com.bravevan.piano.domain.piano.RemoteConversion
import com.bravevan.piano.domain.piano.RemoteConversionJsonAdapter
import com.bravevan.piano.domain.piano.RemoteTermConversion
import com.bravevan.piano.domain.piano.RemoteTermConversionError
import com.bravevan.piano.domain.piano.RemoteTermConversionSuccess
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("Unused")
class TermConversionAdapter : JsonAdapter<RemoteTermConversion>() {
    /**
     * The order of these keys fixes the indexes that selectName returns, and the companion
     * constants must match it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "message",
            "code",
            "ts",
            "conversion",
            "conversions"
        )

    private val remoteConversionJsonAdapter: RemoteConversionJsonAdapter =
        RemoteConversionJsonAdapter(Moshi.Builder().build())


    companion object {
        // Each value is a position in options, and UNKNOWN is what selectName returns for a key
        // not in the list.
        private const val MESSAGE = 0
        private const val CODE = 1
        private const val UNKNOWN = -1
        private const val TIMESTAMP = 2
        private const val CONVERSION = 3
        private const val CONVERSIONS = 4
    }


    override fun fromJson(reader: JsonReader): RemoteTermConversion {
        val termConversion = RemoteTermConversionError()

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                UNKNOWN -> {
                    // selectName does not consume a name it fails to match, so both the name and
                    // its value are skipped before the loop goes on.
                    reader.skipName()
                    reader.skipValue()
                }
                MESSAGE -> termConversion.message = reader.readJsonValue() as String
                // readJsonValue gives numbers as Double, so {"code": 404} stores 404.0, and a
                // non-number value fails the cast.
                CODE -> termConversion.code = reader.readJsonValue() as Double
                TIMESTAMP -> termConversion.timestamp = reader.readJsonValue() as Double

                CONVERSION -> {
                    val conversion = remoteConversionJsonAdapter.fromJson(reader)

                    // This closes the outer object and returns at once, so any message, code or ts
                    // read before it are dropped.
                    reader.endObject()

                    return RemoteTermConversionSuccess(listOf(conversion))
                }

                CONVERSIONS -> {
                    val conversions = mutableListOf<RemoteConversion>()

                    // An empty array gives a success with an empty list.
                    reader.beginArray()

                    while (reader.hasNext()) {
                        val conversion = remoteConversionJsonAdapter.fromJson(reader)

                        conversions.add(conversion!!)
                    }

                    reader.endArray()

                    reader.endObject()

                    return RemoteTermConversionSuccess(conversions)
                }
            }
        }

        reader.endObject()

        return termConversion
    }

    override fun toJson(writer: JsonWriter, value: RemoteTermConversion?) = Unit
}

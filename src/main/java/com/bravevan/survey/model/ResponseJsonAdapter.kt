/*
 * Converts a Response to and from a JSON object with the keys "_id" and "surveySession", handing
 * each value to an adapter taken from the Moshi instance. Reading accepts the keys in any order
 * and skips unknown ones, and it builds the Response only after the object is closed.
 */
package com.bravevan.survey.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResponseJsonAdapter(moshi: Moshi) : JsonAdapter<Response>() {
    /**
     * selectName returns the position of a matched name in this list: 0 for "_id", 1 for
     * "surveySession", and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("_id", "surveySession")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "_id")

    private val surveySessionAdapter: JsonAdapter<SurveySession> = moshi.adapter(SurveySession::class.java, emptySet(),
            "surveySession")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Response").append(')')
    }

    override fun fromJson(reader: JsonReader): Response {
        var _id: String? = null
        var surveySession: SurveySession? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null under a known key throws right away instead of being treated as a
                // missing field.
                0 -> _id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_id", "_id",
                        reader)
                1 -> surveySession = this.surveySessionAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("surveySession", "surveySession", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared throws here, after endObject. For example, reading {"_id":"a"}
        // fails on surveySession.
        return Response(
                _id ?: throw Util.missingProperty("_id", "_id", reader),
                surveySession ?: throw Util.missingProperty("surveySession", "surveySession", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Response?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, with "_id" first.
        writer.beginObject()
        writer.name("_id")
        this.stringAdapter.toJson(writer, value_._id)
        writer.name("surveySession")
        this.surveySessionAdapter.toJson(writer, value_.surveySession)
        writer.endObject()
    }
}

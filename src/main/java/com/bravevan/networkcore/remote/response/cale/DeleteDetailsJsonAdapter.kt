/*
 * Moshi adapter for DeleteDetails that reads and writes one boolean field named response and skips
 * any other keys on input.
 */
package com.bravevan.networkcore.remote.response.cale

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeleteDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeleteDetails>() {
  private val options: JsonReader.Options = JsonReader.Options.of("response")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "response")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("DeleteDetails").append(')')
  }

  override fun fromJson(reader: JsonReader): DeleteDetails {
    var response: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for response and -1 for any other name. A repeated response key
      // overwrites the earlier value, and an explicit JSON null fails with unexpectedNull.
      when (reader.selectName(options)) {
        0 -> response = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "response", "response", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If response never appeared, missingProperty throws, so every decoded DeleteDetails carries a
    // real value.
    return DeleteDetails(
        response = response ?: throw Util.missingProperty("response", "response", reader)
    )
  }

  /**
   * Writes {"response":<bool>} through the primitive boolean adapter.
   */
  override fun toJson(writer: JsonWriter, value_: DeleteDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("response")
    booleanAdapter.toJson(writer, value_.response)
    writer.endObject()
  }
}

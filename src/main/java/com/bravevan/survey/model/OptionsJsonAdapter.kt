/*
 * Reads and writes Options as a JSON object with one key, randomize. fromJson records in bit 0 of
 * a mask whether randomize appeared. If it did, Options is built directly. Otherwise a reflective
 * defaults constructor, cached in constructorRef after its first lookup, supplies the declared
 * default. Unknown keys are skipped, and toJson always writes randomize.
 */
package com.bravevan.survey.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OptionsJsonAdapter(moshi: Moshi) : JsonAdapter<Options>() {
  /**
   * Index 0 here is the branch matched in fromJson and the mask bit it clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("randomize")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "randomize")

  @Volatile
  private var constructorRef: Constructor<Options>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Options").append(')') }

  override fun fromJson(reader: JsonReader): Options {
    var randomize: Boolean? = false
    // Bit 0 set means randomize has not been read yet.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null throws instead of falling back to the default; a repeated key keeps the
          // last value.
          randomize = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("randomize",
              "randomize", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // True only once bit 0 was cleared; an empty object {} keeps mask -1 and takes the reflective
    // path.
    if (mask0 == 0xfffffffe.toInt()) {
      return Options(
        randomize = randomize!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<Options>? = this.constructorRef
      // Looked up once, then reused from constructorRef; a race between threads only repeats the
      // lookup.
      if (localConstructor == null) {
        localConstructor = Options::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // With bit 0 still set, Kotlin's defaults constructor uses the declared default, false, for
      // randomize.
      return localConstructor.newInstance(
          randomize,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Options?) {
    // Fails before beginObject, so nothing reaches the writer for a null value.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("randomize")
    this.booleanAdapter.toJson(writer, value_.randomize)
    writer.endObject()
  }
}

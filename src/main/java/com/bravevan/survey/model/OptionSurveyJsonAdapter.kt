/*
 * Converts OptionSurvey objects to and from JSON objects through Moshi, reading and writing
 * fifteen keys. Adapters for strings, ints, the string list and OptionsX are fetched from the
 * Moshi instance once, at construction, and both directions reuse them. fromJson records in a bit
 * mask which keys it saw. If all fifteen arrived, it calls the OptionSurvey constructor directly.
 * Otherwise it calls a constructor found by reflection and cached in constructorRef, which takes
 * the mask so that parameter defaults fill the gaps. toJson writes the same fifteen keys in a
 * fixed order.
 */
package com.bravevan.survey.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OptionSurveyJsonAdapter(moshi: Moshi) : JsonAdapter<OptionSurvey>() {
  /**
   * Each name's position here is the index that selectName returns and that the when branches in
   * fromJson match, and it is also the mask bit that branch clears, so reordering names means
   * renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_id", "crossVersionId",
      "linkId", "linkOrder", "linkedVersions", "number", "options", "order", "page", "pageBlock",
      "question", "stubText", "study", "type", "version")

  /**
   * One String adapter serves all nine string keys; the last argument only names the property for
   * error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "_id")

  /**
   * Shared by the four integer keys: linkOrder, number, order and type.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "linkOrder")

  /**
   * Accepts JSON null, so linkedVersions can end up null instead of the read throwing.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "linkedVersions")

  /**
   * Also nullable, so an "options" value of null is stored as null.
   */
  private val nullableOptionsXAdapter: JsonAdapter<OptionsX?> = moshi.adapter(OptionsX::class.java,
      emptySet(), "options")

  @Volatile
  private var constructorRef: Constructor<OptionSurvey>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("OptionSurvey").append(')') }

  override fun fromJson(reader: JsonReader): OptionSurvey {
    var _id: String? = null
    var crossVersionId: String? = null
    var linkId: String? = null
    var linkOrder: Int? = 0
    var linkedVersions: List<String>? = null
    var number: Int? = 0
    var options: OptionsX? = null
    var order: Int? = 0
    var page: String? = null
    var pageBlock: String? = null
    var question: String? = null
    var stubText: String? = null
    var study: String? = null
    var type: Int? = 0
    var version: String? = null
    // Bit i stays 1 until key i of the options table is read, and -1 starts with all 32 bits set;
    // for example, an object holding only _id and type clears bits 0 and 13, giving 0xffffdffe.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the key's index in the options table, or -1 for a name not in it.
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value leaves the reader on the next key, so unknown
          // keys never fail the read.
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a non-nullable key throws the exception built by Util.unexpectedNull
          // instead of being stored; a repeated key overwrites the earlier value and clears the
          // same bit again.
          _id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_id", "_id",
              reader)
          // 0xfffffffe clears bit 0 to mark _id as present; each later branch clears the bit
          // matching its own index.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          crossVersionId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "crossVersionId", "crossVersionId", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          linkId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkId",
              "linkId", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          linkOrder = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkOrder",
              "linkOrder", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // There is no null check here, because the value is passed to OptionSurvey without !!,
          // and a JSON null still counts as present.
          linkedVersions = this.nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          number = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number",
              reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          options = this.nullableOptionsXAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          order = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order",
              reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          page = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page",
              reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          pageBlock = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageBlock",
              "pageBlock", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          question = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("question",
              "question", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          stubText = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stubText",
              "stubText", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          study = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("study", "study",
              reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          type = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          version = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
              "version", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
      }
    }
    // Consumes the closing brace, so the reader is left positioned after this object.
    reader.endObject()
    // 0xffff8000 is -1 with the low fifteen bits cleared, meaning every key was read; each local
    // then holds a non-null value, so the casts and !! below cannot fail.
    if (mask0 == 0xffff8000.toInt()) {
      return OptionSurvey(
        _id = _id as String,
        crossVersionId = crossVersionId as String,
        linkId = linkId as String,
        linkOrder = linkOrder!!,
        linkedVersions = linkedVersions,
        number = number!!,
        options = options,
        order = order!!,
        page = page as String,
        pageBlock = pageBlock as String,
        question = question as String,
        stubText = stubText as String,
        study = study as String,
        type = type!!,
        version = version as String
      )
    } else {
      // The constructor looked up below takes the fifteen properties, a sixteenth String parameter
      // for text, the int mask, and a marker argument.
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<OptionSurvey>? = this.constructorRef
      // The lookup runs only when nothing is cached yet; later calls reuse constructorRef.
      if (localConstructor == null) {
        localConstructor = OptionSurvey::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType, List::class.java,
            Int::class.javaPrimitiveType, OptionsX::class.java, Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // A set mask bit tells Kotlin's defaults constructor to use that property's default; bit 15,
      // for text, is never cleared, so text always takes its default. With mask 0xffffdffe, only
      // _id and type keep their read values.
      return localConstructor.newInstance(
          _id,
          crossVersionId,
          linkId,
          linkOrder,
          linkedVersions,
          number,
          options,
          order,
          page,
          pageBlock,
          question,
          stubText,
          study,
          type,
          version,
          /* text */ null,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes the fifteen keys in options-table order and does not write text; null linkedVersions or
   * options values are handed to their nullable adapters.
   */
  override fun toJson(writer: JsonWriter, value_: OptionSurvey?) {
    // The check runs before beginObject, so nothing reaches the writer when it fails.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_id")
    this.stringAdapter.toJson(writer, value_._id)
    writer.name("crossVersionId")
    this.stringAdapter.toJson(writer, value_.crossVersionId)
    writer.name("linkId")
    this.stringAdapter.toJson(writer, value_.linkId)
    writer.name("linkOrder")
    this.intAdapter.toJson(writer, value_.linkOrder)
    writer.name("linkedVersions")
    this.nullableListOfStringAdapter.toJson(writer, value_.linkedVersions)
    writer.name("number")
    this.intAdapter.toJson(writer, value_.number)
    writer.name("options")
    this.nullableOptionsXAdapter.toJson(writer, value_.options)
    writer.name("order")
    this.intAdapter.toJson(writer, value_.order)
    writer.name("page")
    this.stringAdapter.toJson(writer, value_.page)
    writer.name("pageBlock")
    this.stringAdapter.toJson(writer, value_.pageBlock)
    writer.name("question")
    this.stringAdapter.toJson(writer, value_.question)
    writer.name("stubText")
    this.stringAdapter.toJson(writer, value_.stubText)
    writer.name("study")
    this.stringAdapter.toJson(writer, value_.study)
    writer.name("type")
    this.intAdapter.toJson(writer, value_.type)
    writer.name("version")
    this.stringAdapter.toJson(writer, value_.version)
    writer.endObject()
  }
}

/*
 * Converts a SurveySession to and from a JSON object with six named fields using Moshi. The
 * adapters for the nested and primitive field types are looked up once from the Moshi instance
 * when this object is built, and then reused on every call. Reading matches each key against a
 * prebuilt option list, keeps the value, and skips keys it doesn't recognise. It builds the
 * session only if every field was present and non-null. Writing always emits all six keys in one
 * fixed order.
 */
package com.bravevan.survey.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SurveySessionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SurveySession>() {
  /**
   * The position of each name here must match the branches in fromJson, because selectName returns
   * that index. For example, "orders" gives 3, and an unknown key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("branches", "currentPage",
      "lastActiveDate", "orders", "sawPages", "startedDate")

  private val branchesAdapter: JsonAdapter<Branches> = moshi.adapter<Branches>(Branches::class.java,
      emptySet(), "branches")

  /**
   * This single String adapter is shared by currentPage, lastActiveDate and startedDate.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "currentPage")

  private val ordersAdapter: JsonAdapter<Orders> = moshi.adapter<Orders>(Orders::class.java,
      emptySet(), "orders")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "sawPages")

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("SurveySession").append(')')
  }

  override fun fromJson(reader: JsonReader): SurveySession {
    // A null local means that field hasn't been read yet. If a key repeats, the later value
    // overwrites the earlier one.
    var branches: Branches? = null
    var currentPage: String? = null
    var lastActiveDate: String? = null
    var orders: Orders? = null
    var sawPages: Int? = null
    var startedDate: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull here, so it is reported differently from a
        // key that is absent.
        0 -> branches = branchesAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("branches", "branches", reader)
        1 -> currentPage = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("currentPage", "currentPage", reader)
        2 -> lastActiveDate = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("lastActiveDate", "lastActiveDate", reader)
        3 -> orders = ordersAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("orders", "orders", reader)
        4 -> sawPages = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sawPages", "sawPages", reader)
        5 -> startedDate = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("startedDate", "startedDate", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any field never seen in the object throws missingProperty, and this check happens only after
    // the whole object has been consumed.
    return SurveySession(
        branches = branches ?: throw Util.missingProperty("branches", "branches", reader),
        currentPage = currentPage ?: throw Util.missingProperty("currentPage", "currentPage",
            reader),
        lastActiveDate = lastActiveDate ?: throw Util.missingProperty("lastActiveDate",
            "lastActiveDate", reader),
        orders = orders ?: throw Util.missingProperty("orders", "orders", reader),
        sawPages = sawPages ?: throw Util.missingProperty("sawPages", "sawPages", reader),
        startedDate = startedDate ?: throw Util.missingProperty("startedDate", "startedDate",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SurveySession?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Field values are delegated to the same adapters used for reading, so the output can be read
    // back by fromJson.
    writer.beginObject()
    writer.name("branches")
    branchesAdapter.toJson(writer, value_.branches)
    writer.name("currentPage")
    stringAdapter.toJson(writer, value_.currentPage)
    writer.name("lastActiveDate")
    stringAdapter.toJson(writer, value_.lastActiveDate)
    writer.name("orders")
    ordersAdapter.toJson(writer, value_.orders)
    writer.name("sawPages")
    intAdapter.toJson(writer, value_.sawPages)
    writer.name("startedDate")
    stringAdapter.toJson(writer, value_.startedDate)
    writer.endObject()
  }
}

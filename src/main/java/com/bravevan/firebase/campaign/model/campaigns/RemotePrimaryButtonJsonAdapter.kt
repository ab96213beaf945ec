/*
 * Converts RemotePrimaryButton to and from a JSON object with a required title and an optional
 * url. Reading rejects a null title at once and a missing one after the object ends. Only the
 * presence of url is tracked in the mask, and it chooses between the plain constructor and a
 * cached reflective defaults constructor that fills url with its null default.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemotePrimaryButtonJsonAdapter(moshi: Moshi) : JsonAdapter<RemotePrimaryButton>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
            "title"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "url"
    )

    @Volatile
    private var constructorRef: Constructor<RemotePrimaryButton>? = null

    /**
     * Capacity 41 equals the length of the built text.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("RemotePrimaryButton").append(')')
    }

    override fun fromJson(reader: JsonReader): RemotePrimaryButton {
        var title: String? = null
        var url: String? = null
        // Only bit 1, for url, is ever cleared; title is checked for null instead of being
        // tracked.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for title fails here, before the object is finished.
                0 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFD means url was read. For example, {"title":"Go"} leaves the mask at -1, so the
        // else branch builds the object with url defaulted to null.
        return if (mask == 0xFFFFFFFD.toInt()) {
            RemotePrimaryButton(
                title
                    ?: throw Util.missingProperty("title", "title", reader),
                url
            )
        } else {
            val localConstructor: Constructor<RemotePrimaryButton> =
                this.constructorRef
                    ?: RemotePrimaryButton::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            // Title is checked again here because both branches need a non-null value.
            localConstructor.newInstance(
                title
                    ?: throw Util.missingProperty("title", "title", reader), url, mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RemotePrimaryButton?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

}

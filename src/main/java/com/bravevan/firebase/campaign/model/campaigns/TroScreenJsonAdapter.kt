/*
 * Converts TroScreen to and from JSON objects with snake_case keys. fromJson matches each key by
 * its index in the options list and reads the value with one of three shared adapters. It records
 * in a bitmask whether secondary_image_url was present. If it was, it calls the TroScreen
 * constructor directly. If not, it goes through a cached reflective constructor that fills in
 * TroScreen's default for that property. toJson writes the five properties in a fixed order.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TroScreenJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TroScreen>() {

    /**
     * The order of these names matters: selectName returns the index of the matched name, and the
     * when branches in fromJson are keyed on those indexes, so reordering the list mismatches the
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("primary_button",
        "primary_image_url", "primary_text", "secondary_image_url", "secondary_text")

    private val aryButtonAdapter: JsonAdapter<AryButton> =
            moshi.adapter(AryButton::class.java, emptySet(), "primaryButton")

    /**
     * A single non-null String adapter serves primary_image_url, primary_text and secondary_text;
     * callers turn a null result into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "primaryImageURL")

    /**
     * Same String type as stringAdapter but typed nullable, so an explicit JSON null for
     * secondary_image_url is accepted and stored as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "secondaryImageURL")

    /**
     * Caches the reflective constructor after the first lookup. Volatile lets other threads see
     * the cached value; a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TroScreen>? = null

    override fun fromJson(reader: JsonReader): TroScreen {
        var primaryButtonField: AryButton? = null
        var primaryImageURLField: String? = null
        var primaryTextField: String? = null
        var secondaryImageURLField: String? = null
        var secondaryTextField: String? = null
        // All bits start set. Only bit 3 (value 8) is ever cleared, when secondary_image_url
        // appears, so -1 and the inverse of 8 gives -9.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here, while a key that never appears is caught
                    // after the loop by missingProperty.
                    primaryButtonField = aryButtonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryButton", "primary_button", reader)
                }
                1 -> {
                    primaryImageURLField = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("primaryImageURL",
                                    "primary_image_url", reader)
                }
                2 -> {
                    primaryTextField = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryText", "primary_text", reader)
                }
                3 -> {
                    secondaryImageURLField = nullableStringAdapter.fromJson(reader)
                    mask = mask and (8.inv()) // If a value is set. Remove it from the mask
                }
                4 -> {
                    secondaryTextField = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("secondaryText", "secondary_text", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unknown name and its whole value, including nested objects or
                    // arrays, are consumed so the reader stays aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -9 means secondary_image_url was read, even if it was null, so every argument is known
        // and the plain constructor is enough.
        if (mask == -9) {
            // All parameters
            return TroScreen(
                    primaryButton = primaryButtonField ?: throw Util.missingProperty("primaryButton", "primary_button", reader),
                    primaryImageURL = primaryImageURLField ?: throw Util.missingProperty("primaryImageURL", "primary_image_url", reader),
                    primaryText = primaryTextField ?: throw Util.missingProperty("primaryText", "primary_text", reader),
                    secondaryImageURL = secondaryImageURLField,
                    secondaryText = secondaryTextField ?: throw Util.missingProperty("secondaryText", "secondary_text", reader)
            )
        } else {
           // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<TroScreen> = this.constructorRef ?: TroScreen::class.java.getDeclaredConstructor(AryButton::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The mask still has bit 3 set, which tells the defaults constructor to ignore the
            // passed null and use TroScreen's default for secondaryImageURL. The trailing null
            // fills the marker parameter. Required fields that are missing still throw before the
            // call.
            return localConstructor.newInstance(
                    primaryButtonField ?: throw Util.missingProperty("primaryButton", "primary_button", reader),
                    primaryImageURLField ?: throw Util.missingProperty("primaryImageURL", "primary_image_url", reader),
                    primaryTextField ?: throw Util.missingProperty("primaryText", "primary_text", reader),
                    secondaryImageURLField,
                    secondaryTextField ?: throw Util.missingProperty("secondaryText", "secondary_text", reader),
                    mask,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TroScreen?) {
        if (value_ == null) {
            // Callers that may hold null must wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("primary_button")
        aryButtonAdapter.toJson(writer, value_.primaryButton)
        writer.name("primary_image_url")
        stringAdapter.toJson(writer, value_.primaryImageURL)
        writer.name("primary_text")
        stringAdapter.toJson(writer, value_.primaryText)
        writer.name("secondary_image_url")
        nullableStringAdapter.toJson(writer, value_.secondaryImageURL)
        writer.name("secondary_text")
        stringAdapter.toJson(writer, value_.secondaryText)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("TroScreen").append(')')
    }
}

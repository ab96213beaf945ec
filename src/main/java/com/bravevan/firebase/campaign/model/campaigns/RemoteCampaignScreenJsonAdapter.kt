/*
 * Reads and writes RemoteCampaignScreen objects as JSON with five snake_case keys. The nested
 * primary_button object goes to a Moshi-provided RemotePrimaryButton adapter, and all four string
 * keys share one nullable String adapter. While reading, a bit mask records which keys appeared.
 * When all five did, the plain constructor is called; otherwise a defaults constructor, found by
 * reflection, receives the mask so absent properties take their declared defaults. That
 * constructor is looked up once and cached, and writing emits every key in a fixed order.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoteCampaignScreenJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteCampaignScreen>() {
    /**
     * Positions here are the indexes selectName returns in fromJson, so this order must match the
     * when branches there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "primary_button", "primary_image_url",
        "primary_text", "secondary_image_url", "secondary_text"
    )

    private val nullableRemotePrimaryButtonAdapter: JsonAdapter<RemotePrimaryButton?> =
        moshi.adapter(
            RemotePrimaryButton::class.java, emptySet(),
            "remotePrimaryButton"
        )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "primaryImageUrl"
    )

    /**
     * Volatile so a constructor cached on one thread is seen by others; a race between threads
     * only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteCampaignScreen>? = null

    /**
     * Capacity 42 is the exact length of the resulting text.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RemoteCampaignScreen").append(')')
    }

    override fun fromJson(reader: JsonReader): RemoteCampaignScreen {
        var remotePrimaryButton: RemotePrimaryButton? = null
        var primaryImageUrl: String? = null
        var primaryText: String? = null
        var secondaryImageUrl: String? = null
        var secondaryText: String? = null
        // Starts with all bits set; each key read clears its own bit, so a bit still set means
        // that key was absent.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    remotePrimaryButton = nullableRemotePrimaryButtonAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    primaryImageUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    primaryText = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    secondaryImageUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    secondaryText =
                        nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE0 is -1 with the low five bits cleared, reached only when all five keys were
        // read. For example, if only primary_text and secondary_text are present, the mask is
        // 0xFFFFFFEB, so the else branch runs.
        return if (mask == 0xFFFFFFE0.toInt()) {
            RemoteCampaignScreen(
                remotePrimaryButton, primaryImageUrl, primaryText,
                secondaryImageUrl,
                secondaryText
            )
        } else {
            val localConstructor: Constructor<RemoteCampaignScreen> =
                this.constructorRef
                    ?: RemoteCampaignScreen::class.java.getDeclaredConstructor(
                        RemotePrimaryButton::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            // The trailing null fills the marker parameter that distinguishes the defaults
            // constructor.
            localConstructor.newInstance(
                remotePrimaryButton,
                primaryImageUrl,
                primaryText,
                secondaryImageUrl,
                secondaryText,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RemoteCampaignScreen?) {
        if (value_ == null) {
            // Null values are rejected; callers that need them must wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("primary_button")
        nullableRemotePrimaryButtonAdapter.toJson(writer, value_.remotePrimaryButton)
        writer.name("primary_image_url")
        nullableStringAdapter.toJson(writer, value_.primaryImageUrl)
        writer.name("primary_text")
        nullableStringAdapter.toJson(writer, value_.primaryText)
        writer.name("secondary_image_url")
        nullableStringAdapter.toJson(writer, value_.secondaryImageUrl)
        writer.name("secondary_text")
        nullableStringAdapter.toJson(writer, value_.secondaryText)
        writer.endObject()
    }

}

/*
 * Reads and writes RemoteBullet JSON objects, in which icon and text are both required. fromJson
 * skips unknown keys and throws when either key holds null. After the object ends, it also throws
 * if either key was never seen. toJson writes both keys in order.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteBulletJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteBullet>() {
    private val options: JsonReader.Options = JsonReader.Options.of("icon", "text")
    private val iconAdapter: JsonAdapter<Icon> = moshi.adapter(Icon::class.java,
            emptySet(), "icon")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "text")


    /**
     * Capacity 34 is the length of GeneratedJsonAdapter(RemoteBullet): 21 + 12 + 1.
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("RemoteBullet").append(')') }

    override fun fromJson(reader: JsonReader): RemoteBullet {
        // run makes the reader the receiver, so this below refers to the reader, not the adapter.
        return reader.run {
            var icon: Icon? = null
            var text: String? = null
            this.beginObject()
            while (this.hasNext()) {
                when (this.selectName(options)) {
                    -1 -> {
                        this.skipName()
                        this.skipValue()
                    }
                    0 -> {
                        // An explicit null for icon fails at once, unlike a missing key, which is
                        // detected only after endObject.
                        icon = iconAdapter.fromJson(this) ?: throw Util.unexpectedNull("icon",
                                "icon", this)
                    }
                    1 -> {
                        text = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull("text",
                                "text", this)
                    }
                }
            }
            this.endObject()
            // A repeated key keeps its last value; a key that never appeared throws
            // missingProperty, naming that JSON key.
            RemoteBullet(
                    icon = icon
                            ?: throw Util.missingProperty("icon", "icon", this),
                    text = text
                            ?: throw Util.missingProperty("text", "text", this)
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RemoteBullet?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("icon")
        this.iconAdapter.toJson(writer, value.icon)
        writer.name("text")
        this.stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }
}

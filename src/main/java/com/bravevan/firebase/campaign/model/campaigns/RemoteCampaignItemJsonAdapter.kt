/*
 * Converts RemoteCampaignItem values to and from JSON objects with Moshi, mapping snake_case keys
 * such as primary_image_url onto the item's properties. fromJson accepts keys in any order, hands
 * each value to a per-type adapter built once in the constructor, and records each key it sees in
 * a bitmask. When all thirteen keys are present it calls the plain constructor. Otherwise it uses
 * a reflected defaults-aware constructor, cached in a field, so that absent properties take their
 * declared defaults. toJson writes all thirteen keys in one fixed order.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoteCampaignItemJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteCampaignItem?>() {
    /**
     * selectName returns a name's position in this list, or -1 for an unknown key. The fromJson
     * branches and their mask bits depend on this order, so reordering or inserting a name means
     * changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bullets", "campaign",
        "primary_button", "primary_image_url", "primary_text", "secondary_button",
        "secondary_image_url", "secondary_text", "type", "survey_id", "survey_version",
        "intro_screen", "outro_screen")

    private val nullableListOfRemoteBulletAdapter: JsonAdapter<List<RemoteBullet>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RemoteBullet::class.java),
            emptySet(), "bullets")

    private val nullableCampaignAdapter: JsonAdapter<Campaign?> =
        moshi.adapter(Campaign::class.java, emptySet(), "campaign")

    private val nullableAryButtonAdapter: JsonAdapter<AryButton?> =
        moshi.adapter(AryButton::class.java, emptySet(), "primaryButton")

    /**
     * This one adapter serves all six string properties, although its label names only the first.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "primaryImageURL")

    private val nullableTypeAdapter: JsonAdapter<Type?> =
        moshi.adapter(Type::class.java, emptySet(), "type")

    /**
     * The intro and outro screens share this adapter.
     */
    private val nullableRemoteCampaignScreenAdapter: JsonAdapter<RemoteCampaignScreen?> =
        moshi.adapter(RemoteCampaignScreen::class.java, emptySet(), "introScreenRemote")

    /**
     * The constructor is looked up only on the first read that lacks a key. Volatile makes the
     * cached value visible to other threads, and a race at worst repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RemoteCampaignItem>? = null

    public override fun fromJson(reader: JsonReader): RemoteCampaignItem {
        var result: RemoteCampaignItem
        reader.beginObject()
        // Each cleared bit marks a field read from JSON; the rest fall back to defaults.
        var mask0 = -1
        var bullets: List<RemoteBullet>? = null
        var campaign: Campaign? = null
        var primaryButton: AryButton? = null
        var primaryImageURL: String? = null
        var primaryText: String? = null
        var secondaryButton: AryButton? = null
        var secondaryImageURL: String? = null
        var secondaryText: String? = null
        var type: Type? = null
        var surveyId: String? = null
        var surveyVersion: String? = null
        var introScreenRemote: RemoteCampaignScreen? = null
        var outroScreenRemote: RemoteCampaignScreen? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    bullets = this.nullableListOfRemoteBulletAdapter.fromJson(reader)
                    // A key counts as present even when its value is JSON null, so an explicit
                    // null replaces the property's default.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    campaign = this.nullableCampaignAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    primaryButton = this.nullableAryButtonAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    primaryImageURL = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    primaryText = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    secondaryButton = this.nullableAryButtonAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    secondaryImageURL = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    secondaryText = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    type = this.nullableTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    surveyId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    surveyVersion = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    introScreenRemote = this.nullableRemoteCampaignScreenAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    outroScreenRemote = this.nullableRemoteCampaignScreenAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
                -1 -> {
                    // An unknown key has both its name and its value consumed, which keeps the
                    // reader positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8192 is -1 with its low thirteen bits cleared, meaning every key was read. If only
        // "type" is missing, bit 256 stays set, mask0 becomes -7936, and the defaults path is
        // taken.
        if (mask0 == -8192) {
            result = RemoteCampaignItem(bullets, campaign, primaryButton, primaryImageURL, primaryText,
                secondaryButton, secondaryImageURL, secondaryText, type, surveyId, surveyVersion,
                introScreenRemote, outroScreenRemote)
        } else {
            var localConstructor: Constructor<RemoteCampaignItem>? = this.constructorRef
            if (localConstructor == null) {
                // The parameter list is the thirteen property types followed by an int mask and
                // the marker type, which is the shape of Kotlin's synthetic defaults constructor.
                // MutableList::class.java resolves to java.util.List here.
                localConstructor = RemoteCampaignItem::class.java.getDeclaredConstructor(*arrayOf(
                    MutableList::class.java, Campaign::class.java, AryButton::class.java,
                    String::class.java, String::class.java, AryButton::class.java, String::class.java,
                    String::class.java, Type::class.java, String::class.java, String::class.java,
                    RemoteCampaignScreen::class.java, RemoteCampaignScreen::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)) as Constructor<RemoteCampaignItem>?
                this.constructorRef = localConstructor
            }
            // The set bits in mask0 tell the constructor which arguments to replace with defaults.
            // The trailing null fills the marker slot.
            result = localConstructor!!.newInstance(*arrayOf<Any?>(bullets, campaign, primaryButton,
                primaryImageURL, primaryText, secondaryButton, secondaryImageURL, secondaryText,
                type, surveyId, surveyVersion, introScreenRemote, outroScreenRemote,
                Integer.valueOf(mask0), null)) as RemoteCampaignItem
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: RemoteCampaignItem?) {
        // The adapter's type is nullable, but writing requires a value, so a null item fails
        // before anything is written.
        var local_value: RemoteCampaignItem = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // These key strings must match the options list exactly, or written JSON will not read
        // back into the same fields.
        writer.name("bullets")
        this.nullableListOfRemoteBulletAdapter.toJson(writer, local_value.bullets)
        writer.name("campaign")
        this.nullableCampaignAdapter.toJson(writer, local_value.campaign)
        writer.name("primary_button")
        this.nullableAryButtonAdapter.toJson(writer, local_value.primaryButton)
        writer.name("primary_image_url")
        this.nullableStringAdapter.toJson(writer, local_value.primaryImageURL)
        writer.name("primary_text")
        this.nullableStringAdapter.toJson(writer, local_value.primaryText)
        writer.name("secondary_button")
        this.nullableAryButtonAdapter.toJson(writer, local_value.secondaryButton)
        writer.name("secondary_image_url")
        this.nullableStringAdapter.toJson(writer, local_value.secondaryImageURL)
        writer.name("secondary_text")
        this.nullableStringAdapter.toJson(writer, local_value.secondaryText)
        writer.name("type")
        this.nullableTypeAdapter.toJson(writer, local_value.type)
        writer.name("survey_id")
        this.nullableStringAdapter.toJson(writer, local_value.surveyId)
        writer.name("survey_version")
        this.nullableStringAdapter.toJson(writer, local_value.surveyVersion)
        writer.name("intro_screen")
        this.nullableRemoteCampaignScreenAdapter.toJson(writer, local_value.introScreenRemote)
        writer.name("outro_screen")
        this.nullableRemoteCampaignScreenAdapter.toJson(writer, local_value.outroScreenRemote)
        writer.endObject()
    }

    /**
     * The returned string only labels the adapter, for example in debugging output.
     */
    override fun toString(): String {
        val sb: StringBuilder = StringBuilder(40)
        sb.append("GeneratedJsonAdapter(RemoteCampaignItem)")
        return sb.toString()
    }
}

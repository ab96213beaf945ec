/*
 * Converts Campaign objects to and from JSON with Moshi, handing each property to a nullable
 * adapter for its type. fromJson matches keys against options by index and records in a bit mask
 * which of the nine properties appeared. It then uses the plain constructor when all nine
 * appeared, or the Kotlin defaults constructor otherwise. toJson writes all nine names in options
 * order. The cached constructor is the only state shared across calls.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CampaignJsonAdapter(moshi: Moshi) : JsonAdapter<Campaign>() {
    /**
     * The index order here must match the when branches in fromJson and the mask bits: index n
     * clears bit 1 shl n, so "type" is index 7 and bit 0x80.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "impressions",
        "name",
        "percentage",
        "prerequisites",
        "reporting_id",
        "schema_version",
        "type",
        "version")

    /**
     * One adapter serves id, name, reporting_id and version; the last argument names only the
     * first property that uses it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * javaObjectType asks for the boxed java.lang.Long, so impressions, percentage and
     * schema_version can be read as null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "impressions")

    private val nullableListOfPrerequisiteAdapter: JsonAdapter<List<Prerequisite>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Prerequisite::class.java),
            emptySet(), "prerequisites")

    private val nullableTypeAdapter: JsonAdapter<Type?> = moshi.adapter(Type::class.java,
            emptySet(), "type")

    // Cached synthetic constructor that applies defaults for missing properties.
    @Volatile
    private var constructorRef: Constructor<Campaign>? = null


    /**
     * Capacity 30 equals the length of GeneratedJsonAdapter(Campaign): 21 + 8 + 1.
     */
    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("Campaign").append(')') }

    override fun fromJson(reader: JsonReader): Campaign {
        var id: String? = null
        var impressions: Long? = null
        var name: String? = null
        var percentage: Long? = null
        var prerequisites: List<Prerequisite>? = null
        var reportingID: String? = null
        var schemaVersion: Long? = null
        var type: Type? = null
        var version: String? = null

        reader.beginObject()
        // All bits start set; each property seen clears its bit, so the bits still set mark
        // properties that take their default.
        var localMask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and the value must be consumed so the reader sits at the next
                    // key.
                    reader.skipValue()
                }
                0 -> {
                    id = this.nullableStringAdapter.fromJson(reader)
                    // A key present with a null value still clears its bit, so an explicit null is
                    // passed rather than the default. A repeated key overwrites the earlier value.
                    localMask = localMask and 0x1.inv()
                }
                1 -> {
                    impressions = this.nullableLongAdapter.fromJson(reader)
                    localMask = localMask and 0x2.inv()
                }
                2 -> {
                    name = this.nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0x4.inv()
                }
                3 -> {
                    percentage = this.nullableLongAdapter.fromJson(reader)
                    localMask = localMask and 0x8.inv()
                }
                4 -> {
                    prerequisites = this.nullableListOfPrerequisiteAdapter.fromJson(reader)
                    localMask = localMask and 0x10.inv()
                }
                5 -> {
                    reportingID = this.nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0x20.inv()
                }
                6 -> {
                    schemaVersion = this.nullableLongAdapter.fromJson(reader)
                    localMask = localMask and 0x40.inv()
                }
                7 -> {
                    type = this.nullableTypeAdapter.fromJson(reader)
                    localMask = localMask and 0x80.inv()
                }
                8 -> {
                    version = this.nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffe00 is -1 with the nine low bits cleared, meaning every property appeared. For
        // example, JSON with only id and name leaves the mask at 0xfffffffa and takes the else
        // branch.
        return if (localMask == 0xfffffe00.toInt()) {
            Campaign(
                    id = id,
                    impressions = impressions,
                    name = name,
                    percentage = percentage,
                    prerequisites = prerequisites,
                    reportingID = reportingID,
                    schemaVersion = schemaVersion,
                    type = type,
                    version = version
            )
        } else {
            // The synthetic constructor takes the nine properties, the Int mask and a marker. It
            // is looked up once and cached; concurrent first calls can at most repeat the lookup.
            val localConstructor: Constructor<Campaign> = this.constructorRef
                ?: Campaign::class.java.getDeclaredConstructor(String::class.java,
                Long::class.javaObjectType,
                String::class.java,
                Long::class.javaObjectType,
                List::class.java,
                String::class.java,
                Long::class.javaObjectType,
                Type::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Each set mask bit makes the constructor use that property's default, null here,
            // instead of the passed value; the trailing null fills the marker slot.
            val localResult = localConstructor.newInstance(id, impressions, name, percentage,
                    prerequisites, reportingID, schemaVersion, type, version, localMask, null)
            localResult
        }
    }

    /**
     * A null Campaign throws here; wrapping this adapter with nullSafe() handles that case. Every
     * name is written even when its property is null, and null handling is left to the property
     * adapters and the writer.
     */
    override fun toJson(writer: JsonWriter, value: Campaign?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value.id)
        writer.name("impressions")
        this.nullableLongAdapter.toJson(writer, value.impressions)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value.name)
        writer.name("percentage")
        this.nullableLongAdapter.toJson(writer, value.percentage)
        writer.name("prerequisites")
        this.nullableListOfPrerequisiteAdapter.toJson(writer, value.prerequisites)
        writer.name("reporting_id")
        this.nullableStringAdapter.toJson(writer, value.reportingID)
        writer.name("schema_version")
        this.nullableLongAdapter.toJson(writer, value.schemaVersion)
        writer.name("type")
        this.nullableTypeAdapter.toJson(writer, value.type)
        writer.name("version")
        this.nullableStringAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}

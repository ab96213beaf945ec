package unnamed

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Reads an enum by its @Json name (or its constant name); any other value, string or not, reads as
 * the fallback instead of failing the whole document.
 */
class EnumSafeJsonAdapter<T : Enum<T>> private constructor(
    enumClass: Class<T>,
    private val fallback: T
) : JsonAdapter<T>() {

    private val byName: Map<String, T> = enumClass.enumConstants.associateBy {
        enumClass.getField(it.name).getAnnotation(Json::class.java)?.name ?: it.name
    }
    private val names: Map<T, String> = byName.entries.associate { it.value to it.key }

    override fun fromJson(reader: JsonReader): T {
        if (reader.peek() != JsonReader.Token.STRING) {
            reader.skipValue()
            return fallback
        }
        return byName[reader.nextString()] ?: fallback
    }

    override fun toJson(writer: JsonWriter, value: T?) {
        writer.value(value?.let { names[it] })
    }

    companion object {
        @JvmStatic
        fun <T : Enum<T>> create(enumClass: Class<T>, fallback: T): JsonAdapter<T> =
            EnumSafeJsonAdapter(enumClass, fallback)
    }
}

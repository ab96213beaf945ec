/*
 * Converts the remote campaign JSON, an object keyed by campaign id, into RemoteCampaignResponse
 * and back. fromJson walks the object's names and hands each value to one item adapter built once
 * per instance; toJson writes the map back in the same shape.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter

/**
 * Reads the campaign definitions, one JSON object whose keys are the campaign ids and whose values
 * are RemoteCampaignItems. Unknown enum values read as UNKNOWN.
 */
class CampaignIdAdapter : JsonAdapter<RemoteCampaignResponse>() {

    /**
     * With the fallback, an unknown type parses as Type.UNKNOWN and an unknown prerequisite as
     * Prerequisite.UNKNOWN, which CampaignRepository treats as never holding.
     */
    private val itemAdapter = RemoteCampaignItemJsonAdapter(
        Moshi.Builder()
            .add(Type::class.java, EnumJsonAdapter.create(Type::class.java).withUnknownFallback(Type.UNKNOWN))
            .add(Prerequisite::class.java,
                EnumJsonAdapter.create(Prerequisite::class.java).withUnknownFallback(Prerequisite.UNKNOWN))
            .add(Icon::class.java, EnumJsonAdapter.create(Icon::class.java).withUnknownFallback(Icon.UNKNOWN))
            .build()
    )

    override fun fromJson(reader: JsonReader): RemoteCampaignResponse {
        val data = linkedMapOf<String, RemoteCampaignItem>()
        reader.beginObject()
        while (reader.hasNext()) {
            // A linked map keeps the JSON order, and a repeated id keeps its last definition.
            // itemAdapter must consume exactly one value, or the loop reads out of step.
            data[reader.nextName()] = itemAdapter.fromJson(reader)
        }
        reader.endObject()
        return RemoteCampaignResponse(data)
    }

    override fun toJson(writer: JsonWriter, value: RemoteCampaignResponse?) {
        writer.beginObject()
        // A null value or null data writes an empty object, {}.
        value?.data?.forEach { (id, item) -> itemAdapter.toJson(writer.name(id), item) }
        writer.endObject()
    }
}

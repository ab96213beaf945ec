package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads the campaign definitions as one JSON object keyed by campaign id, each value a campaign
 * item, into RemoteCampaignResponse.data.
 */
class CampaignIdAdapter : JsonAdapter<RemoteCampaignResponse>() {
    private val itemAdapter: JsonAdapter<RemoteCampaignItem?> = RemoteCampaignItemJsonAdapter(Moshi.Builder().build())

    override fun fromJson(reader: JsonReader): RemoteCampaignResponse {
        val data = linkedMapOf<String, RemoteCampaignItem>()
        reader.beginObject()
        while (reader.hasNext()) {
            val id = reader.nextName()
            itemAdapter.fromJson(reader)?.let { data[id] = it }
        }
        reader.endObject()
        return RemoteCampaignResponse(data)
    }

    override fun toJson(writer: JsonWriter, value: RemoteCampaignResponse?) {
        writer.beginObject()
        value?.data?.forEach { (id, item) -> itemAdapter.toJson(writer.name(id), item) }
        writer.endObject()
    }
}

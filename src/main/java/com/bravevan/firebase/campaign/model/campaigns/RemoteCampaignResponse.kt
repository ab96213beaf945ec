/*
 * Holds campaign items keyed by string under the data property.
 */
package com.bravevan.firebase.campaign.model.campaigns

data class RemoteCampaignResponse(
    val data: Map<String, RemoteCampaignItem>
)

/*
 * Checks that the Moshi adapter for RemoteCampaignItem throws JsonDataException instead of
 * returning an item. One case has a string where impressions expects another type; the other has a
 * primary_button without its title.
 */
package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Test

class CampaignJsonTest {
    private val moshi = Moshi.Builder().build()

    @Test(expected = JsonDataException::class)
    fun rejectsAMalformedCampaign() {
        moshi.adapter(RemoteCampaignItem::class.java)
            .fromJson("""{"campaign":{"id":"trial-7","impressions":"many"}}""")
    }

    @Test(expected = JsonDataException::class)
    fun rejectsAButtonWithoutItsTitle() {
        moshi.adapter(RemoteCampaignItem::class.java).fromJson("""{"primary_button":{"url":"app://trial"}}""")
    }
}

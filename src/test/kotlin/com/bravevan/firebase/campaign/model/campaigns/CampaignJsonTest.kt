package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CampaignJsonTest {
    private val adapter = Moshi.Builder().build().adapter(Campaign::class.java)

    @Test
    fun readsACampaignThroughItsGeneratedAdapter() {
        val campaign = adapter.fromJson(
            """{"id":"trial-7","impressions":3,"percentage":50,"prerequisites":["user_not_subscribed"],
               "reporting_id":"r1","type":"free_trial_access","extra":{"x":1}}"""
        )!!
        assertEquals("trial-7", campaign.id)
        assertEquals(3L, campaign.impressions)
        assertEquals(listOf(Prerequisite.UserNotSubscribed), campaign.prerequisites)
        assertEquals(Type.FreeTrialAccess, campaign.type)
        assertNull(campaign.name)
    }

    @Test(expected = JsonDataException::class)
    fun rejectsAMalformedCampaign() {
        adapter.fromJson("""{"id":"trial-7","impressions":"many"}""")
    }
}

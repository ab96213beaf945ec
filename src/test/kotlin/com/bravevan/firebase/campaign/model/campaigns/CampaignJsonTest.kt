package com.bravevan.firebase.campaign.model.campaigns

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CampaignJsonTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun readsACampaignItemThroughTheGeneratedAdapters() {
        val item = moshi.adapter(RemoteCampaignItem::class.java).fromJson(
            """{"campaign":{"id":"trial-7","impressions":3,"prerequisites":["user_not_subscribed"],
                 "type":"free_trial_access","extra":{"x":1}},
               "bullets":[{"icon":"tick","text":"Breaking news"}],
               "primary_button":{"title":"Start","url":"app://trial"},"primary_text":"Try it",
               "intro_screen":{"primary_text":"Hello","primary_button":{"title":"Go"}}}"""
        )!!
        assertEquals("trial-7", item.campaign!!.id)
        assertEquals(3L, item.campaign!!.impressions)
        assertEquals(listOf(Prerequisite.UserNotSubscribed), item.campaign!!.prerequisites)
        assertEquals(Type.FreeTrialAccess, item.campaign!!.type)
        assertEquals(RemoteBullet(Icon.Tick, "Breaking news"), item.bullets!!.single())
        assertEquals("app://trial", item.primaryButton!!.url)
        assertEquals("Hello", item.introScreenRemote!!.primaryText)
        assertEquals("Go", item.introScreenRemote!!.remotePrimaryButton!!.title)
        assertNull(item.secondaryButton)
    }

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

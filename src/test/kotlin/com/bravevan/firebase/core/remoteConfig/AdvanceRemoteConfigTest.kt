/*
 * A "promotions" value holding cut-off JSON must give no promotions rather than fail. The string
 * "true" under "disable_piano" must still read as true.
 */
package com.bravevan.firebase.core.remoteConfig

import com.bravevan.firebase.campaign.model.Promotions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

class AdvanceRemoteConfigTest {

    @After
    fun useTheDataFileAgain() {
        System.clearProperty("remote.config.file")
    }

    @Test
    fun malformedPromotionsGiveNone() {
        val file = File.createTempFile("remote_config", ".json").apply { deleteOnExit() }
        file.writeText("""{"promotions": "[{\"offerCampaignId\": ", "disable_piano": "true"}""")
        // The path is set before AdvanceRemoteConfig is made at the next step, and @After clears
        // it again.
        System.setProperty("remote.config.file", file.path)

        val config = AdvanceRemoteConfig()
        assertEquals(emptyList<Promotions>(), config.getPromotions())
        assertEquals(true, config.disablePiano())
    }
}

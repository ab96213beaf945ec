/*
 * Builds AppDatabase from dataModule in a Koin application of its own and round-trips campaign
 * rows through campaignDao. Inserting the same id twice must leave one row, holding the second
 * version. A campaign saved without bullets must read back with null bullets.
 */
package com.bravevan.cache

import com.bravevan.cache.database.AppDatabase
import com.bravevan.cache.database.entities.campaign.BulletEntity
import com.bravevan.cache.database.entities.campaign.ButtonEntity
import com.bravevan.cache.database.entities.campaign.CampaignEntity
import com.bravevan.cache.database.entities.campaign.CampaignScreenEntity
import com.bravevan.myapplication.di.dataModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    /**
     * koinApplication builds a Koin that is not registered globally, so this test needs no
     * stopKoin.
     */
    private val database = koinApplication {
        androidContext(RuntimeEnvironment.getApplication())
        modules(dataModule)
    }.koin.get<AppDatabase>()

    @Test
    fun aCampaignRoundTripsThroughTheCampaignsTable() = runBlocking {
        val campaign = CampaignEntity(
            type = "Dialog4", id = "trial-7", primaryText = "Try it",
            bullets = listOf(BulletEntity("tick", "Breaking news")),
            introScreen = CampaignScreenEntity(ButtonEntity("Go"), primaryText = "Hello"),
        )
        val dao = database.campaignDao()
        dao.insert(listOf(campaign, CampaignEntity(id = "survey-1", surveyId = "s1")))
        // Same id "trial-7" as before: the assertions below expect this row to replace the first
        // one rather than add a second.
        dao.insert(listOf(campaign.copy(primaryText = "Try it now")))

        assertEquals(campaign.copy(primaryText = "Try it now"), dao.getBy("trial-7"))
        // Ids sorted descending put "trial-7" before "survey-1", because 't' sorts after 's'. Two
        // ids in total also means the second insert added no duplicate.
        assertEquals(listOf("trial-7", "survey-1"), dao.getAll().mapNotNull { it.id }.sortedDescending())
        // The survey row was built without bullets, and null must survive the round trip.
        assertNull(dao.getBy("survey-1")!!.bullets)
        database.close()
    }
}

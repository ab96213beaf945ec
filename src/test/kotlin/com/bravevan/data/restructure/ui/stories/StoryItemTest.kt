package com.bravevan.data.restructure.ui.stories

import android.content.Intent
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoryItemTest {

    @Test
    fun aGalleryTravelsInAnIntentWithoutItsAdViews() {
        val image = StoryItem(id = "img-1", type = StoryItemType.IMAGE, subtitle = "Fans at the game")
        val ad = StoryItem(type = StoryItemType.AD).apply {
            banner = POBBannerView(RuntimeEnvironment.getApplication())
            bannerLoaded = true
        }
        val story = StoryItem(id = "s1", headlines = Headlines("Minutemen win"), elements = listOf(image, ad))

        val intent = Intent().putParcelableArrayListExtra("items", arrayListOf(story))
        val parcel = android.os.Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val read = Intent.CREATOR.createFromParcel(parcel).getParcelableArrayListExtra<StoryItem>("items")!!.single()

        assertEquals(story, read)
        assertNull(read.elements!![1].banner)
        assertFalse(read.elements!![1].bannerLoaded)
    }
}

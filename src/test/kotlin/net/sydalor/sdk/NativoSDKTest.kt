/*
 * Runs ad placement end to end against the ad server. Each test picks a section URL whose served
 * response leads to one outcome: a native ad, no fill, an unreadable ad or a video ad. It then
 * waits with await on the callbacks that AdListAdapter records. Slot checks read the view holder
 * at position 1, the adapter's only ad row.
 */
package net.sydalor.sdk

import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sydalor.core.NoFillError
import java.util.Calendar
import net.sydalor.sdk.injectable.NtvVideoAdInjectable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativoSDKTest {

    @Test
    fun nativeAdIsBoundIntoItsListSlotWithTitleAndImage() {
        val adapter = AdListAdapter("https://news.example/latestNews")
        val list = showList(adapter)
        await { adapter.placed.isNotEmpty() }

        // The holder exists because all three rows fit and were laid out.
        val slot = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.VISIBLE, slot.visibility)
        assertEquals("Ten trails to walk this autumn", slot.findViewById<TextView>(android.R.id.text1).text.toString())
        val image = slot.findViewById<ImageView>(android.R.id.icon)
        // The image arrives asynchronously, so the test waits until the drawable is a bitmap.
        await { image.drawable is BitmapDrawable }
        assertEquals(120, (image.drawable as BitmapDrawable).bitmap.width)
        // The ad's time of day is read on the 24-hour clock
        assertEquals(12, Calendar.getInstance().apply { time = adapter.placed.single().first.date!! }.get(Calendar.HOUR_OF_DAY))
    }

    @Test
    fun noFillGivesDidFailAdForTheSlot() {
        val adapter = AdListAdapter("https://news.example/sports")
        val list = showList(adapter)
        await { adapter.failures.isNotEmpty() }

        // single() also asserts that exactly one failure was reported.
        val (location, error) = adapter.failures.single()
        assertEquals(1, location)
        assertTrue(error is NoFillError)
        // After a no-fill, the slot is expected to collapse to GONE rather than stay blank.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1)!!.itemView.visibility)
    }

    @Test
    fun anAdThatCannotBeReadGivesDidFailAdForItsSlot() {
        // The served ad's dateTime is not in the ad format
        val adapter = AdListAdapter("https://news.example/opinion")
        showList(adapter)
        await { adapter.failures.isNotEmpty() }

        // Only the location is checked, so first() allows further failures.
        assertEquals(1, adapter.failures.first().first)
    }

    @Test
    fun videoAdClickPlaysTheVideoAndFiresItsTracking() {
        val adapter = AdListAdapter("https://news.example/video")
        showList(adapter)
        await { adapter.placed.isNotEmpty() }
        val (ad, injectable) = adapter.placed.single()
        // The smart cast gives access to the video views. It throws ClassCastException if a native
        // ad was placed instead.
        injectable as NtvVideoAdInjectable

        injectable.view.performClick()
        // The window system makes the inline surface available (Robolectric draws nothing)
        injectable.textureView.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 200, 150)

        await { ad.videoState?.isPlaying() == true }
        // Matches a /track/video hit for ad 103 with the given ntv_vk. The keys 3, 4 and 1 are
        // awaited together, so their order does not matter.
        fun tracked(key: String) = adServer.hits.toList().any { it.path == "/track/video" && it.query["ad"] == "103" && it.query["ntv_vk"] == key }
        await { tracked("3") && tracked("4") && tracked("1") }

        // The seek bar moves in percent of the video
        val state = ad.videoState!!
        // With fromUser true, progress 50 out of 100 is expected to seek to half the duration: for
        // example, 15000 for a 30000 duration, using integer division.
        state.seekListener!!.onProgressChanged(null, 50, true)
        assertEquals(state.duration / 2, state.player!!.l())
    }
}

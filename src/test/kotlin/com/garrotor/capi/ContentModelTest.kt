/*
 * Parses one RSS channel with a pull parser, stores its items in SqliteContentModel under a locale
 * and display block, and reads them back field by field. The item is then found by search and by
 * contentLookup with a null first argument. It is saved into block 8951, read there under a
 * different locale, and removed, which leaves that block empty.
 */
package com.garrotor.capi

import android.util.Xml
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.StringReader

/** ContentItem from the content API's XML through the SQLite content model and back. */
@RunWith(RobolectricTestRunner::class)
class ContentModelTest {
    /**
     * The feed holds an escaped ampersand, CDATA HTML with a script, a rating element, an image
     * media:content with thumbnail and description, and a media:group of two videos, each checked
     * below.
     */
    private val xml = """<rss xmlns:media="http://search.yahoo.com/mrss/" xmlns:dc="http://purl.org/dc/elements/1.1/"
        xmlns:content="http://purl.org/rss/1.0/modules/content/"><channel><title>Top</title><apiStatus>ok</apiStatus>
        <item><title>Win &amp; more</title><link>http://news.example/1</link><guid>urn:1</guid><externalId>1001</externalId>
          <pubDate>Thu, 17 Dec 2026 09:00:00 -0500</pubDate><dc:creator>Staff</dc:creator><rating rating="4.5" ratingCount="12"/>
          <content:encoded><![CDATA[<p>The Minutemen <b>beat</b> the Huskies.</p><script>x()</script>]]></content:encoded>
          <media:content url="http://media.example/a.jpg" type="image/jpeg" width="800" height="450"><media:thumbnail url="http://media.example/a_t.jpg"/><media:description>Kickoff</media:description></media:content>
          <media:group><media:content url="http://media.example/v.mp4" type="video/mp4"/><media:content url="http://media.example/v.3gp" type="video/3gpp"/></media:group>
        </item></channel></rss>"""

    private fun parse(): Channel {
        val xpp = Xml.newPullParser()
        xpp.setInput(StringReader(xml))
        // skipToTag moves the parser onto the channel element before Channel.parse reads from it.
        VerveUtils.skipToTag(xpp, "channel")
        return Channel().apply { parse(xpp) }
    }

    @Test
    fun contentItemRoundTripsThroughTheModel() {
        val channel = parse()
        assertEquals("ok", channel.apiStatus)
        val model = SqliteContentModel(RuntimeEnvironment.getApplication())
        val locale = Locale("en_US", "English")
        val block = DisplayBlock().apply { id = 101 }
        // The parsed items are stored under this locale and block id 101, the key getContentItems
        // reads with.
        model.updateContentItems(locale, block, channel.items)

        val response = model.getContentItems(locale, block)
        assertTrue(response.lastUpdate != null)
        val item = response.items.single()
        assertEquals("Win & more", item.title)
        assertEquals("http://news.example/1", item.link)
        assertEquals("urn:1", item.guid)
        assertEquals("1001", item.externalId)
        // pubDate and body are compared with the parsed item rather than literals, so the store
        // must keep them unchanged.
        assertEquals(channel.items[0].pubDate, item.pubDate)
        assertEquals("Staff", item.creator)
        assertEquals(4.5, item.rating, 0.0)
        assertEquals(12, item.ratingCount)
        assertEquals(channel.items[0].body, item.body)
        // plainBody drops the tags and the script: "<p>The Minutemen <b>beat</b> the
        // Huskies.</p><script>x()</script>" becomes "The Minutemen beat the Huskies.".
        assertEquals("The Minutemen beat the Huskies.", item.plainBody)
        // Destructuring takes the first two media items, the image and then the group.
        val (photo, video) = item.mediaItems
        assertEquals(listOf("http://media.example/a.jpg", "image/jpeg", "http://media.example/a_t.jpg", "Kickoff", 800, 450),
            listOf(photo.url, photo.mediaType, photo.thumbUrl, photo.caption, photo.width, photo.height))
        assertEquals("video/mp4", video.mediaType)
        // The group's first content, the mp4, becomes the video item itself, and the 3gp is its
        // only group item.
        assertEquals(listOf("http://media.example/v.3gp"), video.groupItems.map { it.url })

        // the same item is found offline by search and lookup, and once saved it shows in any locale
        assertEquals(listOf("urn:1"), model.search(null, "huskies").map { it.guid })
        assertEquals(listOf("urn:1"), model.contentLookup(null, "1001").map { it.guid })
        val saved = DisplayBlock().apply { id = 8951 }
        model.addContentItem(saved, item, -1)
        // The saved block is read under es_US, not the locale the item was stored with.
        assertEquals(listOf("urn:1"), model.getContentItems(Locale("es_US", "Español"), saved).items.map { it.guid })
        model.removeContentItem(saved, item, true)
        // After removal the block reports zero items.
        assertEquals(0, model.getContentItems(locale, saved).itemCount)
    }
}

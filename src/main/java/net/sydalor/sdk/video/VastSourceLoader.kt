/*
 * Gets the ad's VAST XML, either inline from vastTag or fetched from vastUrl, and parses it for
 * the media file and click-through URL. In the fetched path any failure releases the state and
 * marks the ad invalid. An inline parse error reaches the caller of prepareAsync instead.
 */
package net.sydalor.sdk.video

import b0.o_2
import com.bravevan.networkcore.di.HostSetting
import com.sydalor.core.CoreRequestService
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource

/** Plays the media file of the ad's VAST document, given inline or by URL. */
class VastSourceLoader(private val state: VideoState) : AdPreparationInterface {
    override fun prepareAsync() {
        val ad = state.ad
        val tag = ad.vastTag
        if (tag != null) {
            load(tag)
        } else {
            CoreRequestService.request(ad.vastUrl.orEmpty(), null) { response ->
                try {
                    load(response.body ?: throw IllegalStateException("Empty VAST response ${response.statusCode}"))
                } catch (e: Exception) {
                    state.release()
                    ad.setInvalid(e)
                }
            }
        }
    }

    private fun load(vast: String) {
        val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        builder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
        val doc = builder.parse(InputSource(StringReader(vast)))
        // Takes only the first element of each name, trimmed; with several MediaFile entries the
        // first in document order wins.
        fun text(tag: String) = doc.getElementsByTagName(tag).item(0)?.textContent?.trim()
        val media = text("MediaFile") ?: throw IllegalStateException("VAST without MediaFile")
        // ClickThrough is optional; when it is absent, vastCTAUrl is set to null.
        state.ad.vastCTAUrl = text("ClickThrough")
        state.ad.decodedVastSrc = media
        state.setMediaSource(o_2(HostSetting.resolve(media)))
    }
}

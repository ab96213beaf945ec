/*
 * Binds one section URL to the core section machinery. It prefetches ads for that URL into the
 * core cache and forwards the core's load, failure and placement callbacks to the attached
 * NtvSectionAdapter. The adapter, trackers and video manager are set from outside, and while no
 * adapter is set those callbacks do nothing. sectionCache is lateinit and must be assigned before
 * it is read.
 */
package net.sydalor.sdk.section

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydalor.core.CoreAdData
import com.sydalor.core.CoreAdDataWrapper
import com.sydalor.core.CoreCache
import com.sydalor.core.CoreRequestService
import com.sydalor.core.CoreSectionCache
import com.sydalor.core.CoreSectionWrapper
import com.sydalor.core.Log
import java.util.WeakHashMap
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.NtvSectionAdapter
import net.sydalor.sdk.analytics.NtvTracker
import net.sydalor.sdk.video.VideoManager

internal class NtvSectionConfig(val sectionUrl: String) : CoreSectionWrapper {

    override lateinit var sectionCache: CoreSectionCache

    override var isLoading = false

    override fun prefetchAds() {
        // On success the core data is wrapped in NtvAdData and cached only when it is not invalid;
        // on failure the error is recorded against the section URL.
        CoreRequestService.prefetchAdWith(sectionUrl, null, null, null,
            { adData: CoreAdData ->

                NtvAdData(adData).also { data ->
                    if (!data.isInvalid) {
                        CoreCache.setAdFor(data, sectionUrl, null, null)
                    }
                }
            },
            { error: Throwable ->
                Log.error("Failed to prefetch ad", error)

                CoreCache.failAdIn(sectionUrl, null, null, null, error)
            })
    }

    /**
     * Weak keys let a container view be collected without removing its tracker by hand.
     */
    val trackers: WeakHashMap<ViewGroup, NtvTracker> = WeakHashMap()
    var adapter: NtvSectionAdapter? = null

    var videoManager: VideoManager? = null

    override fun markAdLoaded(success: Boolean) {
        adapter?.didReceiveAd(success, sectionUrl)
    }

    override fun failAd(
        adData: Any?,
        location: Any?,
        container: Any?,
        error: Any?
    ) {

        // Arguments arrive untyped from the core; error uses a safe cast, so a value that is not a
        // Throwable becomes null.
        adapter?.didFailAd(
            sectionUrl,
            adData as Int?,
            location as View?,
            container as ViewGroup?,
            error as? Throwable
        )
    }

    override fun didPlaceAd(
        adData: CoreAdDataWrapper,
        location: Any,
        container: Any
    ) {

        // A placement is ignored without notice unless location is an Int position, the data is
        // NtvAdData and the container is a ViewGroup.
        if (location !is Int || adData !is NtvAdData || container !is ViewGroup) {
            return
        }

        adapter?.didAssignAdToLocation(location, adData, sectionUrl, container)
        // A list shows the ad when it binds the slot again
        (container as? RecyclerView)?.adapter?.notifyItemChanged(location)
    }
}

/*
 * Holds the registered Trackable receivers, created on first access with one
 * TrackableNativoEvents, and passes view-ended and ad-visible events to each in list order. The
 * list is returned as mutable, so callers can add receivers.
 */
package net.sydalor.sdk.analytics

import android.view.View
import net.sydalor.sdk.NtvAdData

internal object TrackableEventNotifier {

    private val trackableList: MutableList<Trackable> by lazy {
        val list: MutableList<Trackable> = ArrayList()

        list.add(TrackableNativoEvents())
        list
    }

    val trackables: MutableList<Trackable>
        get() = trackableList

    fun notifyViewEnded(adView: View?, adData: NtvAdData) {
        trackables.forEach { trackable ->
            trackable.onViewEnded(adView, adData)
        }
    }

    fun notifyAdVisible(adView: View, adData: NtvAdData) {
        trackables.forEach { trackable ->
            trackable.onAdVisible(adView, adData)
        }
    }

}

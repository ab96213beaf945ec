/*
 * Declares the ad calls a manager answers for a section, which is named by its URL: placing,
 * prefetching, typing a slot, banners and share tracking.
 */
package net.sydalor.sdk.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import net.sydalor.sdk.injectable.NtvInjectableType

interface NtvInterface {
    fun placeAdInView(view: View, container: ViewGroup, sectionUrl: String, position: Int, templates: Map<String, Any>?): Boolean

    /**
     * position, viewGroup, templates and context may each be null.
     */
    fun prefetchAdForSection(sectionUrl: String, position: Int?, viewGroup: ViewGroup?, templates: Map<String, Any>?, context: Context?)

    fun getAdTypeAtLocation(position: Int, sectionUrl: String, container: ViewGroup): NtvInjectableType?

    fun setBannerAdIn(bannerView: ViewGroup, sectionUrl: String)

    fun trackShareAction(id: String?)
}

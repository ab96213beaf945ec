package net.sydalor.sdk

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import net.sydalor.sdk.injectable.NtvInjectable
import net.sydalor.sdk.injectable.NtvInjectableType

/**
 * What a section's host hears from the SDK, and the injectable classes it may choose per slot.
 */
interface NtvSectionAdapter {
    /** A class for this template type and slot, or null for the one registered with NativoSDK. */
    fun <T : NtvInjectable> registerInjectableClassForTemplateType(
        injectableType: NtvInjectableType,
        atLocation: Int?,
        inSection: String?
    ): Class<T>?

    fun didPlaceAdInView(view: View, adData: NtvAdData, injectable: NtvInjectable, atLocation: Int, inSection: String, container: ViewGroup)

    fun didAssignAdToLocation(location: Int, adData: NtvAdData, inSection: String, container: ViewGroup)

    fun didFailAd(inSection: String, atLocation: Int?, inView: View?, container: ViewGroup?, error: Throwable?)

    fun didReceiveAd(didGetFill: Boolean, inSection: String)

    fun needsDisplayLandingPage(landingPageIntent: Intent, inSection: String, container: ViewGroup)

    fun needsDisplayClickOutURL(url: String, inSection: String, container: ViewGroup)
}

package net.sydalor.sdk

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.sydalor.core.CoreSettings
import net.sydalor.sdk.injectable.NtvLandingPageInjectable
import net.sydalor.sdk.injectable.NtvNativeAdInjectable
import net.sydalor.sdk.injectable.NtvStandardDisplayInjectable
import net.sydalor.sdk.injectable.NtvVideoAdInjectable
import net.sydalor.sdk.injector.NtvInjectorService
import net.sydalor.sdk.injector.NtvLandingPageInjector
import net.sydalor.sdk.injector.NtvNativeAdInjector
import net.sydalor.sdk.injector.NtvStandardDisplayAdInjector
import net.sydalor.sdk.injector.NtvVideoAdInjector
import net.sydalor.sdk.manager.NtvManagerInternalImpl

/**
 * The SDK as the app sees it: sections with their adapters, the injectable classes for each ad
 * type, and ads placed into list slots.
 */
object NativoSDK {
    private val manager = NtvManagerInternalImpl()

    /** Starts the SDK on the first call, and makes the adapter the section's listener. */
    fun initSectionWithAdapter(adapter: NtvSectionAdapter, sectionUrl: String, context: Context) {
        manager.setupSection(sectionUrl, adapter, context, null)
    }

    /** In placeholder mode an ad slot stays hidden until an ad is placed in it. */
    fun enablePlaceholderMode(enabled: Boolean) {
        CoreSettings.placeholderMode = enabled
    }

    fun <T : NtvNativeAdInjectable> registerClassForNativeAd(injectableClass: Class<T>) {
        NtvInjectorService.nativeAdInjector = NtvNativeAdInjector(injectableClass)
    }

    fun <T : NtvStandardDisplayInjectable> registerClassForStandardDisplayAd(injectableClass: Class<T>) {
        NtvInjectorService.standardDisplayAdInjector = NtvStandardDisplayAdInjector(injectableClass)
    }

    fun <T : NtvVideoAdInjectable> registerClassForVideoAd(injectableClass: Class<T>) {
        NtvInjectorService.videoAdInjector = NtvVideoAdInjector(injectableClass)
    }

    fun <T : NtvLandingPageInjectable> registerClassForLandingPage(injectableClass: Class<T>) {
        NtvInjectorService.landingPageInjector = NtvLandingPageInjector(injectableClass)
    }

    /** Fills the slot at position with the section's ad, requesting one if none is cached. */
    fun placeAdInView(view: View, container: ViewGroup, sectionUrl: String, position: Int): Boolean =
        manager.placeAdInView(view, container, sectionUrl, position, null)
}

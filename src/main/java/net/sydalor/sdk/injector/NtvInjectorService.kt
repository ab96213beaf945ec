/*
 * Process-wide registry that hands out injectors per template type. getInjectorForTemplateType
 * asks the section's adapter for an injectable class and wraps it in a new injector via
 * createInjector. It falls back to the preset per-type injector fields when there is no section or
 * adapter, when the adapter returns null, or when any step throws. adDataByView is the
 * container-to-ad-data record shared with the injectors, and its weak keys let entries vanish once
 * a container is garbage collected.
 */
package net.sydalor.sdk.injector

import android.view.View
import android.view.ViewGroup
import com.sydalor.core.Log
import java.lang.ref.WeakReference
import java.security.InvalidParameterException
import java.util.WeakHashMap
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.injectable.NtvInjectable
import net.sydalor.sdk.injectable.NtvInjectableType
import net.sydalor.sdk.injectable.NtvLandingPageInjectable
import net.sydalor.sdk.injectable.NtvNativeAdInjectable
import net.sydalor.sdk.injectable.NtvStandardDisplayInjectable
import net.sydalor.sdk.injectable.NtvVideoAdInjectable
import net.sydalor.sdk.section.NtvSectionConfig

internal object NtvInjectorService {
    var containerRef: WeakReference<ViewGroup>? = null

    /**
     * Insertion-ordered and keyed by simple class name, so a later class with the same simple name
     * replaces an earlier entry.
     */
    private val injectorsByName: MutableMap<String, NtvInjector<*>> = linkedMapOf()
    val adDataByView: WeakHashMap<View, NtvAdData> = WeakHashMap()

    /**
     * Fallback injectors, one per template type, returned whenever no section-specific injector is
     * built.
     */
    var nativeAdInjector: NtvNativeAdInjector<*>? = null
    var videoAdInjector: NtvVideoAdInjector<*>? = null
    var standardDisplayAdInjector: NtvStandardDisplayAdInjector<*>? = null
    var landingPageInjector: NtvLandingPageInjector<*>? = null

    fun getInjectorForTemplateType(
        templateType: NtvInjectableType,
        sectionConfig: NtvSectionConfig?,
        position: Int?
    ): NtvInjector<*>? {
        var injector: NtvInjector<*>? = null

        try {
            // A new injector is created on every call that gets a class back from the adapter.
            sectionConfig?.adapter?.let {
                it.registerInjectableClassForTemplateType<NtvInjectable>(
                    templateType,
                    position,
                    sectionConfig.sectionUrl
                )?.let { injectableClass ->
                    injector = createInjector(injectableClass, templateType)
                }
            }
        } catch (e: Exception) {
            Log.warn("getInjectorForTemplateType: ${e.message}")
            // Any exception from the adapter or from createInjector, such as an unsupported class,
            // lands here and yields the preset injector for the type.
            return when (templateType) {
                NtvInjectableType.NATIVE -> nativeAdInjector
                NtvInjectableType.VIDEO -> videoAdInjector
                NtvInjectableType.STANDARD_DISPLAY -> standardDisplayAdInjector
                NtvInjectableType.LANDING_PAGE -> landingPageInjector
            }
        }

        return injector ?: when (templateType) {
            NtvInjectableType.NATIVE -> nativeAdInjector
            NtvInjectableType.VIDEO -> videoAdInjector
            NtvInjectableType.STANDARD_DISPLAY -> standardDisplayAdInjector
            NtvInjectableType.LANDING_PAGE -> landingPageInjector
        }
    }

    /**
     * Returns null for NO_FILL, and no ad type maps to LANDING_PAGE.
     */
    fun toInjectableType(adType: NtvAdData.AdType) = when (adType) {
        NtvAdData.AdType.NATIVE,
        NtvAdData.AdType.DISPLAY,
        NtvAdData.AdType.STORY -> NtvInjectableType.NATIVE
        NtvAdData.AdType.VIDEO_CLICK_TO_PLAY,
        NtvAdData.AdType.VIDEO_SCROLL_TO_PLAY -> NtvInjectableType.VIDEO
        NtvAdData.AdType.STANDARD_DISPLAY -> NtvInjectableType.STANDARD_DISPLAY
        NtvAdData.AdType.NO_FILL -> null
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(Exception::class)
    private fun <T : NtvInjectable> createInjector(
        injectableClass: Class<T>,
        injectableType: NtvInjectableType
    ): NtvInjector<*> {
        val templateName = injectableClass.simpleName

        // An anonymous class has an empty simple name and is rejected here, so the caller falls
        // back to the preset injector.
        if (templateName.isEmpty()) {
            throw Exception("Could not get class name from: $injectableClass")
        }

        // Branches are tried in order, so a class implementing both the native and the video
        // interface gets a native injector.
        val injector: NtvInjector<*> = when {
            NtvNativeAdInjectable::class.java.isAssignableFrom(injectableClass) -> {
                val type = NtvInjectableType.NATIVE
                NtvNativeAdInjector(injectableClass as Class<NtvNativeAdInjectable>)
            }
            NtvVideoAdInjectable::class.java.isAssignableFrom(injectableClass) -> {
                val type = NtvInjectableType.VIDEO
                NtvVideoAdInjector(injectableClass as Class<NtvVideoAdInjectable>)
            }
            NtvStandardDisplayInjectable::class.java.isAssignableFrom(injectableClass) -> {
                val type = NtvInjectableType.STANDARD_DISPLAY
                NtvStandardDisplayAdInjector(injectableClass as Class<NtvStandardDisplayInjectable>)
            }
            NtvLandingPageInjectable::class.java.isAssignableFrom(injectableClass) -> {
                val type = NtvInjectableType.LANDING_PAGE
                NtvLandingPageInjector(injectableClass as Class<NtvLandingPageInjectable>)
            }
            else -> throw InvalidParameterException("Unsupported class type: $injectableClass")
        }

        // The injector is stored under its template's simple name before being returned.
        injectorsByName[templateName] = injector

        return injector
    }
}

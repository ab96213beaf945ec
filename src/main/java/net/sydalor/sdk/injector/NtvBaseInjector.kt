/*
 * Places an ad's injectable view into a host container. It either keeps what is already shown,
 * swaps in a view the ad data already owns, hands the container's existing injectable to new ad
 * data, or builds a fresh injectable by reflection and inflates its layout.
 * NtvInjectorService.adDataByView, keyed by container, records which ad data owns each container,
 * and every branch that changes the container updates it. Before a previous ad's view is dropped,
 * clearVideoAdEntries removes that ad's cached video state from its section's video manager.
 */
package net.sydalor.sdk.injector

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sydalor.core.CoreCache
import com.sydalor.core.Log
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.injectable.NtvInjectable
import net.sydalor.sdk.section.NtvSectionConfig

/**
 * injectClass fixes the injectable type this injector builds and compares against. It needs a
 * no-argument constructor, which may be private; otherwise construction fails and injectAd returns
 * null.
 */
internal open class NtvBaseInjector<T : NtvInjectable>(private val injectClass: Class<in T>) :
    NtvInjector<T> {

    /**
     * Returns the injectable now bound to the container, or null for a null container or for any
     * failure. The unchecked cast applies to the reflected instance, which is treated as T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun injectAd(container: ViewGroup?, adData: NtvAdData): NtvInjectable? = try {
        if (container != null) {
            val realContainer = container

            // Only the first child is examined as the currently shown ad view.
            val viewToAdd: View? = realContainer.getChildAt(0)

            val newlyInflatedView: View? = adData.associatedInjectable?.let {
                it.view
            }

            // True only when the ad data's own view is already the container's first child, so
            // nothing needs to change.
            val newlyInflatedIsAlreadyViewToAdd: Boolean =
                viewToAdd != null && newlyInflatedView != null && viewToAdd == newlyInflatedView

            if (newlyInflatedIsAlreadyViewToAdd) {
                adData.associatedInjectable
            } else {
                if (newlyInflatedView != null) {
                    if (viewToAdd != null) {
                        // Looks up which ad data owned the outgoing child, so its video entries
                        // can be cleared before the child is removed.
                        val prevAdData = NtvInjectorService.adDataByView[realContainer]
                        val prevInjectable = prevAdData?.associatedInjectable

                        if (prevAdData != null && prevInjectable != null) {
                            clearVideoAdEntries(prevInjectable, prevAdData)
                        }

                        realContainer.removeView(viewToAdd)
                    }

                    // addView throws if the view still has a parent, so a view that is attached
                    // elsewhere is detached first.
                    newlyInflatedView.parent?.let { parentContainer ->
                        (parentContainer as? ViewGroup)?.removeView(newlyInflatedView)
                    }

                    realContainer.addView(newlyInflatedView)
                    NtvInjectorService.adDataByView[realContainer] = adData
                    // The !! holds because newlyInflatedView was read from this injectable. The
                    // class name logged is that of the ad just placed.
                    logReplacedAd(realContainer, adData.associatedInjectable!!, adData)

                    adData.associatedInjectable
                } else if (viewToAdd != null) {
                    // Reached when the ad data has no view of its own but the container already
                    // shows one.
                    val existingAdData: NtvAdData? = NtvInjectorService.adDataByView[realContainer]
                    val existingInjectable: NtvInjectable? = existingAdData?.associatedInjectable

                    // When typesMatch is true, existingInjectable is non-null, because a null
                    // injectable compares null against the non-null inject class. A non-null
                    // injectable in turn means existingAdData was found, which is why the !! below
                    // holds.
                    val typesMatch = isSameInjectableClass(existingInjectable, adData)
                    if (typesMatch) {
                        logRecycledAd(existingInjectable, adData)

                        isInjectableReusable(existingInjectable, adData)

                        NtvInjectorService.adDataByView[realContainer] = adData

                        // The injectable moves to the new ad data and is detached from the old
                        // one, so the old ad data no longer refers to it.
                        adData.associatedInjectable = existingInjectable
                        existingAdData!!.associatedInjectable = null

                        adData.associatedInjectable
                    } else {
                        // A non-null existingInjectable means existingAdData was found, so this !!
                        // cannot fail.
                        existingInjectable?.let {
                            clearVideoAdEntries(existingInjectable, existingAdData!!)
                        }

                        realContainer.removeView(viewToAdd)

                        // getDeclaredConstructor() with no arguments throws NoSuchMethodException
                        // when the class has no such constructor, and the outer catch turns that
                        // into a null result.
                        val declaredConstructor = getInjectClass().getDeclaredConstructor()
                        declaredConstructor.isAccessible = true
                        (declaredConstructor.newInstance() as T).let { injectableInstance ->
                            val layout = injectableInstance.getLayout(realContainer.context)
                            // Inflating with the container as root and attachToRoot false gives
                            // the view layout params that suit the container without adding it.
                            // The following addView attaches it.
                            val inflated: View = LayoutInflater
                                .from(realContainer.context)
                                .inflate(layout, realContainer, false)

                            realContainer.addView(inflated)

                            try {
                                // A container without layout params gets MATCH_PARENT by
                                // WRAP_CONTENT, and existing params are then forced to the same
                                // size. A failure here is only logged, and injection continues.
                                if (realContainer.layoutParams == null) {
                                    realContainer.layoutParams =
                                        ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                }

                                realContainer.layoutParams.width =
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                realContainer.layoutParams.height =
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            } catch (e: Exception) {
                                Log.error("Failed to set layout parameters on ad container", e)
                            }

                            // Views are bound only after the inflated layout is attached, and then
                            // the new container-to-ad pairing is recorded.
                            injectableInstance.bindViews(inflated)
                            adData.associatedInjectable = injectableInstance
                            NtvInjectorService.adDataByView[realContainer] = adData

                            Log.debug(
                                "Inflated new view for ${getInjectClass().simpleName} at position ${adData.locationIdentifier}"
                            )

                            injectableInstance
                        }
                    }
                } else {
                    // Handles an empty container when the ad data has no view. Construction is the
                    // same as in the mismatch branch above, with nothing to remove.
                    val declaredConstructor = getInjectClass().getDeclaredConstructor()
                    declaredConstructor.isAccessible = true
                    (declaredConstructor.newInstance() as T).let { injectableInstance ->
                        val layout = injectableInstance.getLayout(realContainer.context)
                        val inflated: View = LayoutInflater
                            .from(realContainer.context)
                            .inflate(layout, realContainer, false)

                        realContainer.addView(inflated)

                        try {
                            if (realContainer.layoutParams == null) {
                                realContainer.layoutParams =
                                    ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                            }

                            realContainer.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            realContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        } catch (e: Exception) {
                            Log.error("Failed to set layout parameters on ad container", e)
                        }

                        injectableInstance.bindViews(inflated)
                        adData.associatedInjectable = injectableInstance
                        NtvInjectorService.adDataByView[realContainer] = adData

                        Log.debug(
                            "Inflated new view for ${getInjectClass().simpleName} at position ${adData.locationIdentifier}"
                        )

                        injectableInstance
                    }
                }
            }
        } else {
            Log.warn("Could not inject view with ${this::class}. Check your container: $container AdData: $adData")
            null
        }
    } catch (e: Throwable) {
        // Because Throwable is caught, reflection errors and any other failure during injection
        // end as a logged null.
        Log.error("Failed to inject native article ad with class: ${getInjectClass().name}", e)
        null
    }

    override fun getInjectClass(): Class<in T>
        = injectClass

    /**
     * The base answer is false for every input.
     */
    override fun isInjectableReusable(injectable: NtvInjectable?, adData: NtvAdData)
        = false

    open fun clearVideoAdEntries(
        prevInjectable: NtvInjectable,
        prevAdData: NtvAdData
    ) {
        // Only click-to-play and scroll-to-play ads have entries. Both maps are keyed by the ad
        // data's hashCode, so removal finds an entry only if hashCode still equals the value used
        // when it was stored. Nothing happens if the section is not cached, is not an
        // NtvSectionConfig, or has no video manager.
        if (
            prevAdData.adType == NtvAdData.AdType.VIDEO_CLICK_TO_PLAY
            || prevAdData.adType == NtvAdData.AdType.VIDEO_SCROLL_TO_PLAY
        ) {
            (CoreCache.getSectionFor(prevAdData.sectionUrl) as? NtvSectionConfig)?.videoManager?.let { videoManager ->
                videoManager.preparedVideos.remove(prevAdData.hashCode())
                videoManager.playbackStates.remove(prevAdData.hashCode())
            }
        }
    }

    // Without a given holder, the injectable itself is bound if it is a view holder
    open fun bindHolderViews(injectable: NtvInjectable, vh: Any?) {
        // Nothing is bound when a holder is given, or when the injectable is not a
        // RecyclerView.ViewHolder.
        if (vh == null) {
            (injectable as? RecyclerView.ViewHolder)?.itemView?.let { itemView ->
                injectable.bindViews(itemView)
            }
        }
    }

    open fun logReplacedAd(
        container: ViewGroup,
        prevInjectable: NtvInjectable,
        adData: NtvAdData
    ) {
        Log.debug("Replaced ad at position ${adData.locationIdentifier} with ${prevInjectable::class.java.simpleName}")
    }

    /**
     * Compares exact classes, so a subclass of the inject class counts as a mismatch, as does a
     * null injectable. In either case the shown view is replaced rather than recycled.
     */
    open fun isSameInjectableClass(
        prevInjectable: NtvInjectable?,
        adData: NtvAdData
    ): Boolean = prevInjectable?.let { it::class.java } == getInjectClass()

    open fun logRecycledAd(result: NtvInjectable?, adData: NtvAdData) {
        Log.debug("Recycling ad of type ${result?.javaClass?.simpleName} at position ${adData.locationIdentifier}")
    }
}

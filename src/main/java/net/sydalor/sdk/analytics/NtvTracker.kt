/*
 * Watches one scrolling container and decides when each registered ad view counts as in view,
 * passing the results to every Trackable in TrackableEventNotifier. startTracking stores a
 * Viewable per ad and checks it at once; after that, scroll, layout, focus and attach events on
 * the container lead to checkAllViewables, which rechecks every stored entry. checkPixelInView
 * measures how much of the resolved view is visible, fires pixel-in-view once, and either fires
 * the primary impression directly or resumes the entry's timer. Per-ad flags in CoreAdData keep
 * each event to one firing, and shouldNotTrack stops all further work on an ad after an error.
 */
package net.sydalor.sdk.analytics

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import com.sydalor.core.CoreAdData
import com.sydalor.core.CoreCompositeError
import com.sydalor.core.CoreErrorReporting
import com.sydalor.core.Log
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.utils.NtvDebouncer
import net.sydalor.sdk.utils.PausableTimer
import java.util.concurrent.ConcurrentHashMap

/**
 * Reports analytics/tracking data for ads.
 */
internal class NtvTracker(viewGroup: ViewGroup) {
    /**
     * Ads waiting for their primary impression, keyed by NtvAdData.hashCode(); an entry is added
     * in startTracking and removed once its impression fires. Because this is a ConcurrentHashMap,
     * removing an entry while checkAllViewables is iterating over the values does not throw.
     */
    private val viewables = ConcurrentHashMap<Int, Viewable>()
    private var container: ViewGroup? = null
    /**
     * Scroll offset recorded at the last touch release or settle poll; scrollSettleCheck compares
     * it with the current offset to tell whether scrolling has stopped.
     */
    private var lastScrollY = 0

    /**
     * Wraps checkAllViewables in an NtvDebouncer with the 300 ms settle delay;
     * scrollChangeListener calls fire on every scroll change.
     */
    val debouncer = NtvDebouncer({
        checkAllViewables()
    }, DELAY_SCROLL_SETTLE_MILLIS)

    /**
     * Set on the container in init, so scroll changes go through the debouncer instead of
     * rechecking all ads directly.
     */
    var scrollChangeListener = View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
        debouncer.fire()
    }

    private var touchListener: View.OnTouchListener? =
        object : View.OnTouchListener { // touchListener only exists to detect when scrolling stops.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // On finger release over a visible container, records the scroll offset and starts
                // the settle polling; returning false leaves the touch unconsumed for the
                // container's own handling.
                if (event.action == MotionEvent.ACTION_UP && isViewVisible(container)) {
                    lastScrollY = container!!.scrollY
                    handler.postDelayed(scrollSettleCheck, DELAY_SCROLL_SETTLE_MILLIS)
                }
                return false
            }
        }

    var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layout passes can move or resize ad views without any scroll, so every layout of
                // a visible container triggers a full recheck.
                if (isViewVisible(container)) checkAllViewables()
            }
        }

    var globalFocusListener: ViewTreeObserver.OnGlobalFocusChangeListener =
        object : ViewTreeObserver.OnGlobalFocusChangeListener {
            override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
                if (isViewVisible(container)) checkAllViewables()
            }
        }
    var viewFocusListener: View.OnFocusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (isViewVisible(container)) checkAllViewables()
        }
    }

    /**
     * Polls every 300 ms until scrolling stops. If the offset is unchanged since the last poll,
     * all ads are rechecked; otherwise the new offset is stored and the check is posted again.
     * Example: release at scrollY 500 and 620 after 300 ms cause another post, and 620 again at
     * the next poll runs checkAllViewables.
     */
    private var scrollSettleCheck: Runnable = object : Runnable {
        override fun run() {
            if (lastScrollY - container!!.scrollY == 0) {
                checkAllViewables()
            } else {
                lastScrollY = container!!.scrollY
                handler.postDelayed(scrollSettleCheck, DELAY_SCROLL_SETTLE_MILLIS)
            }
        }
    }

    /**
     * Bound to the main looper in init, so the settle check runs on the UI thread where views can
     * be read.
     */
    private lateinit var handler: Handler

    /**
     * The window-level listeners are dropped while the container is detached and added back when
     * it is attached again.
     */
    private val attachStateListener = object : View.OnAttachStateChangeListener {
        // Removing before adding keeps a single registration of each listener, since init has
        // already added both to the observer.
        override fun onViewAttachedToWindow(v: View) {
            v.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            v.viewTreeObserver.removeOnGlobalFocusChangeListener(globalFocusListener)
            v.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            v.viewTreeObserver.addOnGlobalFocusChangeListener(globalFocusListener)
        }

        // Also cancels any pending settle check, so it stops polling a container that has left the
        // window.
        override fun onViewDetachedFromWindow(v: View) {
            v.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            v.viewTreeObserver.removeOnGlobalFocusChangeListener(globalFocusListener)
            handler.removeCallbacks(scrollSettleCheck)
        }
    }

    /**
     * Any failure here is reported and logged rather than thrown, leaving the tracker without
     * whichever listeners were not yet installed.
     */
    init {
        try {
            Log.d("Tracker using container ${viewGroup.javaClass.name}with hash ${viewGroup.hashCode()}")
            this.container = viewGroup
            this.handler = Handler(Looper.getMainLooper())

            this.container?.setOnScrollChangeListener(scrollChangeListener)
            this.container?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
            this.container?.viewTreeObserver
                ?.addOnGlobalFocusChangeListener(globalFocusListener)
            this.container?.addOnAttachStateChangeListener(attachStateListener)

            // Focus changes on the container itself also trigger a recheck, besides the
            // window-wide focus listener.
            viewGroup.onFocusChangeListener = viewFocusListener
        } catch (e: Exception) {
            CoreErrorReporting.addError(CoreCompositeError(e, "Failed create NtvTracker"))
            Log.w("Failed to create NtvTracker. Cannot report ad analytics.")
        }
    }

    /**
     * Tracking state for one ad: the view it was registered with, its data, and an optional
     * adapter position used to find the current child view in list containers. The timer is
     * created on construction and fires the primary impression when it finishes.
     */
    private inner class Viewable(
        val view: View,
        val adData: NtvAdData,
        val position: Int?
    ) {
        lateinit var timer: PausableTimer

        constructor(view: View, adData: NtvAdData) : this(view, adData, null)

        init {
            startTimer()
        }

        /**
         * The timer gets systemConfig.viewableDelay for both arguments. If the config is missing,
         * the ad is marked shouldNotTrack; checkViewable returns on that flag before it reaches
         * the timer, which stays uninitialized in that case.
         */
        private fun startTimer() {
            try {
                val config = adData.coreAdData!!.systemConfig!!
                val delay = config.viewableDelay.toLong()
                timer = PausableTimer(delay, delay)
                timer.onFinishCallback = {
                    firePrimaryImpression(this)
                }
            } catch (e: Exception) {
                logAdEvent(adData, "Failed to create viewability timer. Exception: $e")

                adData.coreAdData?.shouldNotTrack = true
                CoreErrorReporting.addError(CoreCompositeError(
                    e,
                    "Failed init tracking timer. $adData"
                ))
            }
        }
    }

    private fun logAdEvent(adData: NtvAdData, message: String) {
        Log.d("${adData.hashCode()}: $message")
    }

    /**
     * Reports the impression once: didTrackViewability is set before any trackable is notified, so
     * a later timer finish or zero-delay check returns early. The entry is then removed from
     * viewables so later scans skip it. Any exception marks the ad shouldNotTrack, which stops
     * further checks on it.
     */
    private fun firePrimaryImpression(viewable: Viewable?) {
        try {
            val adData = viewable!!.adData
            if (adData.coreAdData!!.didTrackViewability || viewable.adData.coreAdData!!.shouldNotTrack) return
            adData.coreAdData!!.didTrackViewability = true
            val view = getViewFor(viewable)
            TrackableEventNotifier.trackables.forEach { it.onPrimaryImpression(view, adData) }
            viewables.remove(adData.hashCode())
        } catch (e: Exception) {
            Log.e("Failed to fire PrimaryImpressionTracking", e)
            if (viewable?.adData != null) {
                viewable.adData?.coreAdData?.shouldNotTrack = true
                CoreErrorReporting.addError(CoreCompositeError(
                    e,
                    "Failed firePrimaryImpressionTracking with ad: ${viewable.adData}"
                ))
            } else {
                CoreErrorReporting.addError(CoreCompositeError(
                    e,
                    "Failed firePrimaryImpressionTracking. Ad is null..."
                ))
            }
        }
    }

    private fun checkAllViewables() {
        val iterator: Iterator<Viewable> = viewables.values.iterator()
        while (iterator.hasNext()) {
            val viewable = iterator.next()
            checkViewable(viewable)
        }
    }

    /**
     * Resolves the view to measure for one ad. With a position in an AdapterView the child index
     * is position minus firstVisiblePosition, e.g. position 12 with first visible 9 gives child 3;
     * a position outside the visible range yields no child and nothing is checked. In a
     * RecyclerView the layout manager looks up the position and returns null for views not laid
     * out. Other containers, or no position, use the view passed to startTracking.
     */
    private fun checkViewable(viewable: Viewable) {
        try {
            if (viewable.adData.coreAdData!!.shouldNotTrack) return

            if (viewable.position != null) {
                val container = container
                if (container is AdapterView<*>) {
                    val firstVisiblePosition = container.firstVisiblePosition
                    val childIndex = viewable.position!! - firstVisiblePosition
                    val childView = container.getChildAt(childIndex)
                    childView?.let { checkPixelInView(it, viewable) }
                } else if (container is RecyclerView) {
                    val layoutManager = container.layoutManager
                    if (layoutManager != null) {
                        val view = layoutManager.findViewByPosition(viewable.position!!)
                        if (view != null) {
                            checkPixelInView(view, viewable)
                        }
                    } else {
                        logAdEvent(
                            viewable.adData,
                            "Unable to get layoutManager for RecyclerView..."
                        )
                        // Reported through addErrorIfAbsent, since this branch can run again on
                        // every recheck.
                        CoreErrorReporting.addErrorIfAbsent(
                            CoreCompositeError(
                                null,
                                "Unable to get layoutManager for RecyclerView."
                            )
                        )
                    }
                } else {
                    viewable.view?.let { checkPixelInView(it, viewable) }
                }
            } else {
                viewable.view?.let { checkPixelInView(it, viewable) }
            }
        } catch (e: Exception) {
            // A failure disables tracking for this ad only; other entries in the map keep being
            // checked.
            Log.e("Failed viewableAdTracking", e)
            if (viewable.adData != null) {
                viewable.adData.coreAdData?.shouldNotTrack = true
                CoreErrorReporting.addError(CoreCompositeError(
                    e,
                    "Failed firePrimaryImpressionTracking with ad: ${viewable.adData}"
                ))
            } else {
                CoreErrorReporting.addError(CoreCompositeError(
                    e,
                    "Failed firePrimaryImpressionTracking. Ad is null..."
                ))
            }
        }
    }

    /**
     * Runs when the tracker is garbage collected: detaches the window listeners and the touch
     * listener, cancels the settle polling and drops the container reference. Errors here are
     * ignored.
     */
    @Override
    @Throws(Throwable::class)
    protected fun finalize() {
        try {
            container!!.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            container!!.viewTreeObserver.removeOnGlobalFocusChangeListener(globalFocusListener)
            container!!.setOnTouchListener(null)
            handler.removeCallbacks(scrollSettleCheck)
            touchListener = null
            container = null
        } catch (e: Exception) {
            // Cleanup is best effort.
        }
    }

    /**
     * Returns the view currently showing this ad, found the same way as in checkViewable, and
     * passed to trackables with each event; it can be null when a list position is not on screen.
     */
    private fun getViewFor(viewable: Viewable): View? {
        val container = container
        var childView: View? = null
        if (container is AdapterView<*>) {
            val firstVisiblePosition = container.firstVisiblePosition
            val childIndex = viewable.position!! - firstVisiblePosition
            childView = container.getChildAt(childIndex)
        } else if (container is RecyclerView) {
            val layoutManager = container.layoutManager
            if (layoutManager != null) {
                childView = layoutManager.findViewByPosition(viewable.position!!)
            }
        } else {
            childView = viewable.view
        }
        return childView
    }

    /**
     * Counts a view as visible only when its visibility is VISIBLE, getLocalVisibleRect reports
     * part of it on screen, and isShown is true for it and its ancestors.
     */
    private fun isViewVisible(view: View?): Boolean {
        var visible = false
        if (view != null) {
            val rect = Rect()
            val hasLocalVisibleRect = view.getLocalVisibleRect(rect)
            val isVisibility = view.visibility == View.VISIBLE
            val isShown = view.isShown
            visible = isVisibility && hasLocalVisibleRect && isShown
        }
        return visible
    }

    /**
     * Starts watching an ad once: invalid data, an ad already started (didTrack) and an ad marked
     * shouldNotTrack are ignored. Every trackable receives onTrackingStart then onAdStarted before
     * didTrack is set. The entry is stored under data.hashCode(), so another ad with the same hash
     * replaces it, and is checked right away so an ad already on screen does not wait for a scroll
     * or layout event.
     */
    fun startTracking(view: View, data: NtvAdData, position: Int?) {
        try {
            if (data.isInvalid) return

            val coreAdData: CoreAdData = data.coreAdData!!
            if (coreAdData.didTrack) {
                return  //don't track a viewable twice
            }
            if (data.coreAdData!!.shouldNotTrack) {
                return
            }

            TrackableEventNotifier.trackables.forEach { trackable ->
                trackable.onTrackingStart(view, data)
                trackable.onAdStarted(data)
            }
            coreAdData.didTrack = true

            val viewable: Viewable = if (position == null) {
                Viewable(view, data)
            } else {
                Viewable(view, data, position)
            }

            viewables[data.hashCode()] = viewable

            //Check the ad right away.
            checkViewable(viewable)
            logAdEvent(data, "Started tracking ad: ${data.title}")
        } catch (e: Exception) {
            CoreErrorReporting.addError(CoreCompositeError(e, "Failed startAdPlacementTrackingOnMultiAdView"))
            Log.e("startAdPlacementTrackingOnMultiAdView: ${e.message}", e)
        }
    }

    private fun checkPixelInView(view: View, viewable: Viewable) {
        if (isViewVisible(view)) {
            val rect = Rect()

            // RecyclerView children are measured with the global visible rect, other views with
            // the local one; the rect's area is then compared with the view's full size.
            if (container is RecyclerView) {
                view.getGlobalVisibleRect(rect)
            } else {
                view.getLocalVisibleRect(rect)
            }

            val config = viewable.adData.coreAdData!!.systemConfig!!
            // Percent of the view's area that is visible, as a whole number with the remainder
            // dropped. Example: a 200x100 view with a 200x50 visible rect gives 10000 * 100 /
            // 20000 = 50. A view with zero area stays at 0, so there is no division by zero.
            var percentage = 0L
            try {
                val totalArea: Long = view.height.toLong() * view.width
                val visibleArea: Long = rect.height().toLong() * rect.width()
                if (totalArea > 0) {
                    percentage = visibleArea * 100 / totalArea
                }
            } catch (e: Exception) {
                CoreErrorReporting.addError(CoreCompositeError(e, "Failed visibleAreaPercent"))
            }

            // At or above the configured ratio, a zero delay fires the impression right away;
            // otherwise the ad's timer is resumed and fires it when it finishes.
            if (percentage >= config.viewableRatio) {
                if (config.viewableDelay == 0) {
                    firePrimaryImpression(viewable)
                } else {
                    viewable.timer.resume()
                }
            } else {
                // Below the ratio the running countdown is cancelled and the timer marked not
                // started, so the impression cannot fire while too little of the ad shows.
                val timer = viewable.timer
                if (timer.isStarted) {
                    timer.countDownTimer.cancel()
                    timer.isStarted = false
                }
            }

            // Pixel-in-view fires once per ad as soon as the view passes isViewVisible, whatever
            // the ratio; didTrackInView is set only after the trackables have been notified.
            try {
                val coreAdData = viewable.adData.coreAdData!!

                if (coreAdData.didTrackInView || coreAdData.shouldNotTrack) return

                val view = getViewFor(viewable)
                val adData = viewable.adData
                TrackableEventNotifier.trackables.forEach { it.onPixelInView(view, adData) }
                coreAdData.didTrackInView = true
            } catch (e: Exception) {
                Log.e("Failed fire PixelInViewTracking", e)
                if (viewable.adData != null) {
                    viewable.adData.coreAdData?.shouldNotTrack = true
                    CoreErrorReporting.addError(CoreCompositeError(
                        e,
                        "Failed firePixelInViewTracking with ad: ${viewable.adData}"
                    ))
                } else {
                    CoreErrorReporting.addError(CoreCompositeError(
                        e,
                        "Failed firePixelInViewTracking. Ad is null..."
                    ))
                }
            }

        } else {
            // A view that is not visible at all stops the countdown the same way.
            val timer = viewable.timer
            if (timer.isStarted) {
                timer.countDownTimer.cancel()
                timer.isStarted = false
            }
        }
    }

    private companion object {
        /**
         * Milliseconds used both by the debouncer and between settle polls.
         */
        const val DELAY_SCROLL_SETTLE_MILLIS = 300L
    }
}

/*
 * Runs one video ad across an inline TextureView and a fullscreen dialog, moving playback between
 * the two surfaces and keeping the shared controls and tracking in step. init wires the dialog
 * listeners, attaches textureListener to the inline view and picks a URL or VAST source loader.
 * Each new surface calls prepareMedia, which builds a player and starts that loader. The player's
 * ready callback seeks to lastPosition and may call play(), which starts two self-reposting loops:
 * progressUpdater every 100 ms and trackingUpdater every 500 ms. Failures on the main paths call
 * release() and mark the ad invalid, after which many entry points return early.
 */
package net.sydalor.sdk.video

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import b.g0_2
import b.i_2
import b.j0_2
import b.m0_2
import b.m_2
import b.n_2
import b.o0_2
import b.p_2
import b.r_2
import b.v0
import b.x_2

import b0.o_2

import com.sydalor.core.CoreCompositeError
import com.sydalor.core.CoreErrorReporting
import com.sydalor.core.CoreRequestService
import com.sydalor.core.CoreResponse
import com.sydalor.core.Log

import h.f_2

import java.util.Collections

import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.analytics.NtvVideoTracker
import net.sydalor.sdk.analytics.TrackableEventNotifier
import net.sydalor.sdk.injectable.NtvVideoAdInjectable
import net.sydalor.sdk.section.NtvSectionConfig
import net.sydalor.sdk.utils.NtvUtils

import p0.b0_2

import q0.k_2

/**
 * ad supplies the tracking URLs, texts and settings. ntvVideoAdInjectable supplies the inline
 * views and receives the playback callbacks; bindAdInjectable is public and stores it again, so a
 * later call can point this state at other views.
 */
@Suppress("TooManyFunctions", "LargeClass", "NestedTryDepth", "TooGenericExceptionCaught")
class VideoState(val ad: NtvAdData, ntvVideoAdInjectable: NtvVideoAdInjectable) {

    /**
     * Handler() with no argument binds to the looper of the thread that constructs this object.
     * progressUpdater and cancelProgressUpdates use it, while trackingUpdater uses trackingHandler
     * on the main looper.
     */
    val uiHandler = Handler()
    /**
     * Nullable, so the tracking loop's ?. calls do nothing if it is cleared; nothing in this class
     * clears it.
     */
    var trackingHandler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Never assigned in this class; release() checks isInitialized before it reads it.
     */
    internal lateinit var sectionConfig: NtvSectionConfig

    lateinit var audioManager: AudioManager

    /**
     * Null until the first surface arrives, then replaced by prepareMedia on every call, including
     * every size change of the fullscreen surface.
     */
    var player: v0? = null

    /**
     * Only setMediaSource writes it, and the play/pause button passes it back to setMediaSource
     * before each resume.
     */
    var mediaSource: o_2? = null
        private set

    /**
     * True from the player's ready callback until a surface is destroyed or release() runs. While
     * it is false, play(), pause() and the audio focus listener leave the player alone.
     */
    var prepared = false
    /**
     * Set by the ready callback when play() should follow it, and cleared on completion.
     */
    var pendingPlay = false
    /**
     * Read by the ready callback, the tracking loop, onDialogCanceled and the 5-second hide tasks;
     * a paused state keeps the ready callback from starting playback inline.
     */
    var paused = false
    /**
     * Set by showListener and cleared by onDialogCanceled and the exit paths; onDialogCanceled
     * only acts while it is true.
     */
    var fullscreenActive = false
    /**
     * Set by both click handlers, and isPlayAllowed returns it for click-to-play ads.
     */
    var clicked = false
    /**
     * Set only by showListener, so until the fullscreen dialog has shown play() calls a(0f)
     * instead of requesting audio focus.
     */
    var soundOn = false
    /**
     * Set true by the player's e(true) callback while it is false and cleared on completion; it
     * makes play() fire resume tracking and limits videoStart to once per run.
     */
    var playStarted = false
    /**
     * Read and cleared by enterFullscreen; nothing in this class sets it to true.
     */
    var autoPlayTracked = false
    /**
     * Set on completion and cleared by play() and by a new fullscreen surface; it selects the
     * restart UI rather than the play UI.
     */
    var completed = false

    /**
     * Milliseconds of play since the last pause(), which zeroes it; continuousUrls fire against
     * it.
     */
    var playedMs = 0
    /**
     * Milliseconds of play summed across pauses; nothing in this class resets it, and
     * cumulativeUrls fire against it.
     */
    var elapsedMs = 0

    var autoPlayThreshold: Int = 0

    internal lateinit var tracker: NtvVideoTracker
    lateinit var adInjectable: NtvVideoAdInjectable

    /**
     * prepareMedia calls its prepareAsync after it has built each player and attached its
     * listeners.
     */
    lateinit var sourceLoader: AdPreparationInterface

    /**
     * Read again from VideoManager.views on every progress tick, so it follows whichever layout
     * was bound last.
     */
    var seekBar: SeekBar? = null
    var playPauseButton: ImageButton? = null

    /**
     * Resume point in milliseconds. pause() stores the player position, a finished seek-bar drag
     * stores its whole-second target, completion sets 0, and both play() and the ready callback
     * seek to it.
     */
    var lastPosition: Long = 0

    /**
     * Built once by createDialog from init; enterFullscreen fills it with a layout and shows it.
     */
    var fullscreenDialog: Dialog? = null

    /**
     * When true, enterFullscreen sends neither unmute nor fullscreen tracking; nothing in this
     * class sets it.
     */
    var restoring = false

    /**
     * Set only in init from the context's configuration; every landscape and portrait layout
     * branch tests it.
     */
    var orientation: Int = 0

    /**
     * Set from d_4.j() in the ready callback and 0 before then; the seek code treats it as
     * milliseconds.
     */
    var duration: Long = 0L

    /**
     * Cleared at the start of each tracking tick and set true once a tick passes the paused and
     * playing checks.
     */
    var trackingScheduled = false
    var lastReportedPosition = 0

    /**
     * Set by any seek from the bar. The next tracking tick then treats previousPosition as 0, so
     * the jump neither counts as played time nor fires progress keys across it.
     */
    private var seekPending = false

    /**
     * Gain events call a(1f), and loss events set paused and call a(false), each only while
     * prepared and s() is true; the duck variants only log. requestAudioFocus registers this
     * listener and abandonAudioFocus unregisters it.
     */
    var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = object : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    Log.log("AUDIOFOCUS_GAIN")
                    if (prepared && player!!.s()) {
                        player!!.a(1f)
                    }
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    Log.log("AUDIOFOCUS_LOSS")
                    if (prepared && player!!.s()) {
                        paused = true
                        player!!.a(false)
                    }
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    Log.log("AUDIOFOCUS_LOSS_TRANSIENT")
                    if (prepared && player!!.s()) {
                        paused = true
                        player!!.a(false)
                    }
                }
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                    Log.log("AUDIOFOCUS_GAIN_TRANSIENT")
                    if (prepared && player!!.s()) {
                        player!!.a(1f)
                    }
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    Log.log("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
                }
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK -> {
                    Log.log("AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK")
                }
            }
        }
    }

    /**
     * bindAdInjectable attaches it to the inline texture view, and each new inline surface builds
     * a fresh player through prepareMedia.
     */
    var textureListener: TextureView.SurfaceTextureListener? = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
            prepareMedia(st)
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        // Clearing prepared keeps play(), pause() and the focus listener off the player until the
        // next ready callback.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            prepared = false
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }

    /**
     * Seek bar refresh loop. It removes its own pending copy and updates the time labels, progress
     * and secondary progress. Then finally reposts it 100 ms later, so it runs until
     * cancelProgressUpdates removes it. An invalid ad skips the update, but finally still reposts
     * it.
     */
    var progressUpdater: Runnable = Runnable {
        try {
            if (ad.isInvalid) return@Runnable
            seekBar = VideoManager.views.seekBar
            uiHandler.removeCallbacks(progressUpdater)
            // The !completed arm keeps the labels current while paused mid-video; after
            // completion, updates stop unless the player is playing again.
            if (seekBar != null && prepared && (isPlaying() || !completed)) {
                val currPosition = getCurrentPosition().toLong()
                VideoManager.views.durationTimeView?.text = NtvUtils.formatDuration(duration.toInt())
                VideoManager.views.currentTimeView?.text = NtvUtils.formatDuration(currPosition.toInt())
                seekBar!!.progress = NtvUtils.computePercent(currPosition, duration)

                // Without a player the secondary bar goes to 0; otherwise it takes d_4.h() after
                // x() on the player, scaled against duration like the main progress.
                val currentPlayer = player
                val bufferedPosition: Long
                if (currentPlayer == null) {
                    bufferedPosition = 0L
                } else {
                    currentPlayer.x()
                    bufferedPosition = currentPlayer.d_4.h()
                }
                seekBar!!.secondaryProgress = NtvUtils.computePercent(bufferedPosition, duration)
            }
        } catch (ex: Exception) {
            Log.log(ex.message, ex)
        } finally {
            uiHandler.postDelayed(progressUpdater, 100)
        }

    }

    /**
     * Runs each time the fullscreen dialog shows, and enterFullscreen calls it directly when the
     * dialog is already showing. It rebinds the shared views to the dialog, wires every control,
     * hands the dialog's texture view to fullscreenTextureListener and turns sound on for later
     * play() calls.
     */
    var showListener: DialogInterface.OnShowListener? = DialogInterface.OnShowListener {
        try {

            if (ad.isInvalid) return@OnShowListener

            fullscreenActive = true
            soundOn = true

            // VideoManager.views is reached through the type, not this instance, so this rebinding
            // changes what every later access sees, including progressUpdater and bindControls.
            VideoManager.views.bindViews(fullscreenDialog!!.window!!.decorView)

            val decorView = fullscreenDialog!!.window!!.decorView
            if (decorView != null) {
                try {
                    TrackableEventNotifier.notifyAdVisible(decorView, ad)
                } catch (e: Exception) {
                }
            }

            // Must follow bindViews, because bindControls reads the seek bar and play/pause button
            // from VideoManager.views.
            bindControls(this@VideoState)

            VideoManager.views.progressBar.visibility = View.VISIBLE
            // onDialogCanceled acts only while fullscreenActive is true and clears it itself, so
            // it has to run before the flag is cleared here.
            VideoManager.views.exitButton.setOnClickListener(View.OnClickListener {

                if (fullscreenDialog != null) {

                    fullscreenDialog!!.dismiss()

                    tracker.fireVideoTracking(ad.videoTracking.events.urls.exitFullscreen)

                    adInjectable.onVideoExitedFullscreen()

                    onDialogCanceled()

                    fullscreenActive = false
                }
            })

            // The info button toggles playback. A visible share button marks the paused layout,
            // because pause() shows it through showControls and play() hides it.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && VideoManager.views.infoButton != null) {
                VideoManager.views.infoButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        if (VideoManager.views.shareButton != null && VideoManager.views.shareButton.isShown) {
                            paused = false
                            play()
                        } else {
                            paused = true
                            pause()
                        }
                    }
                })
            }
            if (VideoManager.views.authorLabel != null) {
                VideoManager.views.authorLabel.text = ad.authorName
            }

            if (VideoManager.views.titleLabel != null) {
                VideoManager.views.titleLabel.text = ad.title
            }

            if (VideoManager.views.previewTextLabel != null) {
                VideoManager.views.previewTextLabel.text = ad.previewText
            }

            // Leaves fullscreen and pauses before opening the call-to-action URL in an ACTION_VIEW
            // activity.
            if (VideoManager.views.learnMoreButton != null) {
                VideoManager.views.learnMoreButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        fullscreenDialog?.dismiss()
                        onDialogCanceled()

                        paused = true
                        pause()

                        var url = ad.ctaURL

                        // For VAST ads the CTA URL is first forwarded through CoreRequestService,
                        // and a vastCTAUrl is appended as one ntv_r pair: a ctaURL ending in ?id=1
                        // with vastCTAUrl B opens ?id=1&ntv_r=B. The map always holds that one
                        // entry, so the empty branch is never taken.
                        if (ad.ctaURL != null && (ad.vastTag != null || ad.vastUrl != null)) {

                            CoreRequestService.forwardHtml(ad.ctaURL!!)

                            if (ad.vastCTAUrl != null) {
                                val map = HashMap<String, String>()
                                map.put("ntv_r", ad.vastCTAUrl!!)

                                url += if (map.isEmpty()) "" else "&" + map.entries.joinToString("&") {
                                    "${it.key}=${map[it.key]}"
                                }
                            }
                        }

                        getContext()!!.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                    }
                })
            }

            // Also leaves fullscreen and pauses. The chooser opens only for a non-empty shareUrl,
            // and the share tracking request is sent after it, with a failing response recorded
            // through CoreErrorReporting.
            if (VideoManager.views.shareButton != null) {
                VideoManager.views.shareButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        fullscreenDialog?.dismiss()
                        onDialogCanceled()

                        paused = true
                        pause()

                        val shareUrl = ad.shareUrl
                        if (!TextUtils.isEmpty(shareUrl)) {
                            getContext()!!.startActivity(
                                Intent.createChooser(
                                    Intent(Intent.ACTION_SEND)
                                        .setType("text/plain")
                                        .putExtra(Intent.EXTRA_TEXT, shareUrl),
                                    "Share to..."
                                )
                            )

                            // This return leaves onClick and skips the tracking request when no
                            // share link is set.
                            if (ad.trackShareLink == null) return

                            CoreRequestService.request(
                                ad.trackShareLink!!,
                                null
                            ) { coreResponse: CoreResponse ->
                                CoreErrorReporting.addResponseError(
                                    coreResponse,
                                    "Failed to track share",
                                    ad.trackShareLink!!
                                )
                            }
                        }
                    }
                })
            }

            // Switches the dialog's texture view to the fullscreen listener, whose callbacks call
            // prepareMedia for the dialog surface.
            if (VideoManager.views.textureView != null) {
                VideoManager.views.textureView.surfaceTextureListener = fullscreenTextureListener
                VideoManager.views.textureView.visibility = View.VISIBLE

                // A listener attached after the surface already exists is not told about it, so
                // the available callback is invoked by hand; that callback ignores the 0 sizes.
                if (VideoManager.views.textureView.isAvailable) {
                    fullscreenTextureListener!!.onSurfaceTextureAvailable(
                        VideoManager.views.textureView.surfaceTexture,
                        0,
                        0
                    )
                }

                // Taps on the video forward to the play/pause button that bindControls wired.
                VideoManager.views.textureView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (playPauseButton != null) {
                            playPauseButton!!.performClick()
                        }
                    }
                })
            }

        } catch (ex: Exception) {
            // Any failure while binding releases the player and marks the ad invalid, so later
            // calls return early.
            Log.log("Failed onShowFullscreenDialogListener", ex)

            release()
            ad.setInvalid(ex)
            CoreErrorReporting.addErrorIfAbsent(
                CoreCompositeError(
                    ex,
                    "Failed VideoState onShowFullscreenDialogListener"
                )
            )
        }
    }

    /**
     * Used only for the dialog's texture view. Unlike the inline listener, it clears completed on
     * a new surface and rebuilds the player when the surface size changes.
     */
    var fullscreenTextureListener: TextureView.SurfaceTextureListener? = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
            // Clearing completed lets play() start the video on the dialog surface instead of
            // keeping the restart state.
            completed = false
            prepareMedia(st)
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            Log.warn("surfaceTextureFullscreenDialogListener-2. Width: " + width)
            // A size change calls v() on the current player and prepares a new one for the same
            // surface; lastPosition decides where the ready callback seeks.
            prepareMedia(surface)
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            prepared = false
            // Returning true hands release of the SurfaceTexture to the TextureView.
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }

    /**
     * Does nothing; the exit button and the back key do the dismiss work themselves, including
     * onDialogCanceled.
     */
    var dismissListener: DialogInterface.OnDismissListener? = object : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
        }
    }

    /**
     * Only key-down events reach onKeyPressed. Returning true consumes every key event sent to the
     * dialog, including key-up events and the keys onKeyPressed ignores.
     */
    var keyListener: DialogInterface.OnKeyListener? = object : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
            if (event?.action == KeyEvent.ACTION_DOWN) onKeyPressed(keyCode)
            return true
        }
    }

    /**
     * While the user drags, each change seeks to duration * progress / 100; for example, 40 of
     * 30000 ms gives 12000. Each change also marks a pending seek for the tracking loop.
     */
    var seekListener: SeekBar.OnSeekBarChangeListener? = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            val player = player ?: return
            if (fromUser) {
                seekPending = true
                player.let {
                    it.a(it.e(), this@VideoState.duration * progress / 100)
                }
            }
        }

        // Stopping the refresh loop during a drag keeps it from overwriting the thumb position.
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            cancelProgressUpdates()
        }

        // On release the target is rounded down to whole seconds: 30500 ms becomes 30 s, progress
        // 45 gives 13.5, truncated to 13, so the seek goes to 13000. lastPosition takes that value
        // only when the current time view exists. progressUpdater.run() restarts the loop that was
        // stopped at touch start.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            try {
                seekPending = true
                var sec = 0
                player?.let {
                    val duration = this@VideoState.duration.toInt() / 1000

                    sec = ((seekBar.progress.toDouble() / 100) * duration).toInt() * 1000

                    it.a(it.e(), sec.toLong())
                }

                val currentTimeView = VideoManager.views.currentTimeView
                if (currentTimeView != null) {
                    currentTimeView.text = NtvUtils.formatDuration(sec)
                    lastPosition = sec.toLong()
                }

                progressUpdater.run()
            } catch (ex: Exception) {
                Log.log(ex.message, ex)
            }
        }
    }

    /**
     * Tracking loop, started by play() and stopped by pause() and release(). Each tick turns the
     * position change since the previous tick into played time. It fires every URL whose threshold
     * was passed and removes it from its tracker map, so each fires at most once.
     */
    var trackingUpdater: Runnable = object : Runnable {

        // Kept between ticks; 0 means there is no baseline, as at construction and after a seek.
        var previousPosition = 0
        var latestPosition = 0

        override fun run() {
            try {
                trackingHandler?.apply {
                    removeCallbacks(trackingUpdater)
                    trackingScheduled = false
                }

                if (paused || !isPlaying()) {
                    return
                }

                latestPosition = getCurrentPosition()

                lastReportedPosition = getCurrentPosition()

                trackingScheduled = true

                lastPosition = latestPosition.toLong()

                // A seek since the last tick drops the baseline so the jump is not counted; with
                // previous 5000 and a seek to 20000, the tick would otherwise add 15000 ms.
                if (seekPending) {
                    seekPending = false
                    previousPosition = 0
                }

                // the first tick after a reset adds no played time
                var startPosition = previousPosition
                if (startPosition == 0) {
                    startPosition = latestPosition - startPosition
                    if (startPosition > 600) startPosition = latestPosition
                }

                // With a baseline, a tick from 1000 to 1500 adds 500 to both playedMs and
                // elapsedMs.
                val delta = latestPosition - startPosition

                playedMs += delta
                elapsedMs += delta

                // A progress key fires when it lies strictly between the previous and current
                // positions: 1000 to 1500 fires key 1200, but not 1000 or 1500. With no baseline,
                // a key fires only if latestPosition is under 600, so a first tick at 12000 after
                // a seek fires none. play() loads these keys before this loop starts.
                val progressIterator = tracker.progressUrls!!.keys.iterator()
                while (progressIterator.hasNext()) {
                    val key = progressIterator.next()
                    if (key > previousPosition && key < latestPosition
                        && (previousPosition != 0 || latestPosition - previousPosition < 600)
                    ) {
                        tracker.fireVideoTracking(
                            tracker.progressUrls!![key]!!
                        )
                        progressIterator.remove()
                    }
                }

                // Continuous keys compare with playedMs, which pause() zeroes. Playing about 2000
                // ms, pausing, then playing 2500 ms fires a cumulative key of 3000 but not a
                // continuous one.
                val it = tracker.continuousUrls!!.keys.iterator()
                while (it.hasNext()) {
                    val key = it.next()
                    if (playedMs > key) {
                        tracker.fireVideoTracking(
                            tracker.continuousUrls!![key]!!
                        )

                        it.remove()
                    }
                }

                val jt = tracker.cumulativeUrls!!.keys.iterator()
                while (jt.hasNext()) {
                    val key = jt.next()
                    if (elapsedMs > key) {
                        tracker.fireVideoTracking(
                            tracker.cumulativeUrls!![key]!!
                        )
                        jt.remove()
                    }
                }

                // Saved last, so the next tick measures from this position.
                previousPosition = latestPosition
            } catch (e: Exception) {
                CoreErrorReporting.addErrorIfAbsent(
                    CoreCompositeError(
                        e,
                        "Track video run"
                    )
                )
            } finally {
                // The finally block reposts even after the early return for paused or not playing,
                // so the 500 ms loop keeps polling until pause() or release() removes it. The
                // removeCallbacks at the top keeps it to one pending run.
                trackingHandler?.apply { postDelayed(trackingUpdater, 500) }
            }
        }
    }

    companion object {

        /**
         * Wires the shared seek bar and play/pause button to state; showListener calls it after
         * rebinding the views. The icon checks completed before paused, so a completed state shows
         * the restart drawable and a full bar even when paused. Drawables are looked up by name,
         * and getIdentifier returns 0 when no drawable has that name.
         */
        fun bindControls(state: VideoState) {
            val seekBar = VideoManager.views.seekBar
            if (seekBar != null) {
                seekBar.setOnSeekBarChangeListener(state.seekListener)
            }

            val playPauseButton = VideoManager.views.playPauseButton
            state.playPauseButton = playPauseButton

            if (playPauseButton != null && state.tracker != null) {
                playPauseButton.setBackgroundResource(0)

                val context = state.getContext()!!

                if (state.completed) {
                    playPauseButton.setImageResource(
                        context.resources.getIdentifier("restart", "drawable", context.packageName)
                    )
                    if (seekBar != null) {
                        seekBar.progress = 100
                    }
                } else if (state.paused) {
                    playPauseButton.setImageResource(
                        context.resources.getIdentifier("play", "drawable", context.packageName)
                    )
                } else {
                    playPauseButton.setImageResource(
                        context.resources.getIdentifier("pause", "drawable", context.packageName)
                    )
                }

                // A click pauses a playing video. Otherwise it unpauses, reapplies the stored
                // media source and calls play(). Resume tracking goes out only when a restart
                // button exists and is not shown, so restarting from the completed screen reports
                // no resume here.
                playPauseButton.setOnClickListener {
                    try {
                        if (state.isPlaying()) {
                            state.paused = true
                            state.pause()
                            state.tracker.fireVideoTracking(state.ad.videoTracking.events.urls.pause)
                        } else {
                            if (state.adInjectable.restartButton != null && !state.adInjectable.restartButton.isShown) {
                                state.tracker.fireVideoTracking(state.ad.videoTracking.events.urls.resume)
                            }
                            state.paused = false
                            state.setMediaSource(state.mediaSource)
                            state.play()
                        }
                    } catch (ex: Exception) {
                        CoreErrorReporting.addErrorIfAbsent(
                            CoreCompositeError(
                                ex,
                                "Failed VideoState onClick."
                            )
                        )
                    }
                }
            }
        }

        /**
         * Fits the video inside the view at its own aspect ratio and centres it. A 1920x1080 video
         * in a 1080x1920 view gives ratio 0.5625 and height 607, which fits, so the width stays
         * 1080 with a vertical offset of 656. A 640x480 video in a 1000x500 view would need height
         * 750, so the height is capped at 500, the width becomes 666 and the horizontal offset
         * 167.
         */
        fun scaleVideo(state: VideoState, textureView: TextureView, videoWidth: Int, videoHeight: Int) {
            try {
                // Get TextureView size
                val viewWidth = textureView.width
                val viewHeight = textureView.height

                // Calculate new video size
                val ratio = videoHeight.toDouble() / videoWidth
                var newHeight = (viewWidth * ratio).toInt()
                var newWidth = 0
                if (viewHeight > newHeight) {
                    newWidth = viewWidth
                } else {
                    newWidth = (viewHeight / ratio).toInt()
                    newHeight = viewHeight
                }

                // Offset to center of parent
                val offsetX = (viewWidth - newWidth) / 2
                val offsetY = (viewHeight - newHeight) / 2
                Log.log(
                    "video=" + videoWidth + "x" + videoHeight +
                            " view=" + viewWidth + "x" + viewHeight +
                            " newView=" + newWidth + "x" + newHeight +
                            " off=" + offsetX + "," + offsetY
                )

                // Set new matrix
                val matrix = Matrix()
                // setScale replaces the transform read here, and postTranslate applies the offsets
                // after scaling, so they stay in view pixels.
                textureView.getTransform(matrix)
                matrix.setScale(
                    newWidth.toFloat() / viewWidth,
                    newHeight.toFloat() / viewHeight
                )
                matrix.postTranslate(offsetX.toFloat(), offsetY.toFloat())
                textureView.setTransform(matrix)
            } catch (e: Exception) {
                Log.warn(e.message, e)
            }
        }
    }

    /**
     * adInjectable is set first because getContext() reads its texture view. createDialog can use
     * the listener fields because Kotlin initialises them, in declaration order, before this
     * block.
     */
    init {
        adInjectable = ntvVideoAdInjectable

        orientation = getContext()!!.getResources().getConfiguration().orientation

        tracker = NtvVideoTracker(ad, this)

        // Scroll-to-play ads with autoplay settings use their own threshold, so minViewableArea
        // 0.6 gives 60; every other ad uses 50.
        if (ad.adType == NtvAdData.AdType.VIDEO_SCROLL_TO_PLAY && ad.videoAutoPlaySettings != null) {
            autoPlayThreshold = (ad.videoAutoPlaySettings!!.minViewableArea * 100).toInt()
        } else {
            autoPlayThreshold = 50
        }

        createDialog()

        bindAdInjectable(ntvVideoAdInjectable)

        audioManager = getContext()!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Ads with neither a VAST tag nor a VAST URL load from a plain URL.
        if (ad.vastTag == null && ad.vastUrl == null) {
            sourceLoader = URLSourceLoader(this@VideoState)
        } else {
            sourceLoader = VastSourceLoader(this@VideoState)
        }
    }

    /**
     * Reads the device's music stream volume, so it reports the system setting rather than
     * anything set on the player.
     */
    fun isMuted(): Boolean {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
    }

    /**
     * True only when t() returns 3, s() is true and u() returns 0; any other combination, a null
     * player or an exception gives false.
     */
    fun isPlaying(): Boolean {
        try {
            if (player != null) {
                return player!!.t() == 3
                        && player!!.s()
                        && player!!.u() == 0
            }
        } catch (ex: Exception) {
            Log.log(
                ex.message,
                ex
            )
        }
        return false
    }

    /**
     * Measures the dialog's texture view while the dialog shows and the inline one otherwise. The
     * comparison is strict, so exactly 50 percent against the default threshold is not enough. A
     * missing inline texture view gives false even in fullscreen.
     */
    fun isVisibleEnough(): Boolean {
        var percentVisible = 0

        if (adInjectable.textureView == null) return false

        if (fullscreenDialog != null && fullscreenDialog!!.isShowing) {
            percentVisible = NtvUtils.getVisiblePercent(VideoManager.views.textureView)

            return percentVisible > autoPlayThreshold
        }

        percentVisible = NtvUtils.getVisiblePercent(adInjectable.textureView)

        return percentVisible > autoPlayThreshold
    }

    /**
     * Stops playback and shows the paused UI. Inline, that is the play or restart button plus the
     * preview image; in landscape, it adds the gradient, the labels and a multi-line title above
     * the preview text.
     */
    fun pause() {
        try {
            if (ad.isInvalid) return
            tracker.fireVideoTracking(ad.videoTracking.events.urls.pause)

            // Pause tracking is sent before this check, so it goes out even when the player is not
            // prepared.
            if (!prepared) return

            if (adInjectable != null) {
                if (!completed) adInjectable.playButton.visibility = View.VISIBLE
                else adInjectable.restartButton.visibility = View.VISIBLE

                adInjectable.previewImage.visibility = View.VISIBLE
            }

            // A completed video resumes from 0. Otherwise a positive l() becomes the resume point,
            // and 0 leaves the previous value in place.
            if (completed) {
                lastPosition = 0
            } else if (player!!.l().toInt() > 0) {
                lastPosition = player!!.l().toInt().toLong()
            }

            if (playPauseButton != null) {
                playPauseButton!!.setBackgroundResource(0)

                playPauseButton!!.setImageResource(
                    getContext()!!.getResources()
                        .getIdentifier("play", "drawable", getContext()!!.getPackageName())
                )
            }

            // Continuous play counts from zero again after every pause, and the current position
            // goes to the tracker as an increment.
            playedMs = 0
            tracker.fireTimeOnContent(
                getCurrentPosition().toFloat(),
                NtvVideoTracker.NtvTimeOnContentValue.NtvTimeOnContentValueIncrement
            ) // track time on content

            Log.log("Pausing")

            if (player != null) {
                player!!.a(false)
                adInjectable.onVideoPause()
                abandonAudioFocus()
            }

            // Both loops stop here, and play() restarts them.
            cancelProgressUpdates()
            trackingHandler?.removeCallbacks(trackingUpdater)

            if (getContext() != null) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE && VideoManager.views.authorLabel != null) {
                    applyGradient()

                    if (VideoManager.views.mediaControllerWrapper != null) {
                        VideoManager.views.mediaControllerWrapper.visibility = View.VISIBLE
                    }

                    if (VideoManager.views.authorLabel != null) {
                        VideoManager.views.authorLabel.visibility = View.VISIBLE
                    }

                    if (VideoManager.views.infoButton != null) {
                        VideoManager.views.infoButton.visibility = View.VISIBLE
                    }

                    // The title's placement rules are cleared by setting them to 0, and the title
                    // is centred above the preview text with room for four lines. play() reverses
                    // this to one ellipsized line at the top left.
                    val params =
                        VideoManager.views.titleLabel.layoutParams as RelativeLayout.LayoutParams

                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
                    params.addRule(RelativeLayout.ALIGN_PARENT_START, 0)
                    params.addRule(RelativeLayout.LEFT_OF, 0)
                    params.addRule(RelativeLayout.ABOVE, VideoManager.views.previewTextLabel.id)
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL)

                    params.setMargins(10, 50, 10, 10)

                    if (VideoManager.views.titleLabel != null) {
                        VideoManager.views.titleLabel.ellipsize = null
                        VideoManager.views.titleLabel.maxLines = 4
                        VideoManager.views.titleLabel.layoutParams = params
                    }

                    showControls()
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT && VideoManager.views.mediaControllerWrapper != null) {
                    VideoManager.views.mediaControllerWrapper.visibility = View.VISIBLE
                }
            }
        } catch (ex: Exception) {
            Log.log(ex.message, ex)

            release()
            ad.setInvalid(ex)
            CoreErrorReporting.addErrorIfAbsent(
                CoreCompositeError(
                    ex,
                    "Failed VideoState pause"
                )
            )
        }
    }

    /**
     * Starts or resumes playback once it is allowed and prepared. It sets the volume or audio
     * focus, seeks to lastPosition, starts the player, restarts both loops and rebuilds the
     * landscape or portrait controls.
     */
    fun play() {
        try {
            if (ad.isInvalid) return

            // A completed video with no autoplay settings, or onVideoEnd equal to 1, stays on the
            // restart screen inline. In fullscreen, or with another onVideoEnd value, it can play
            // again from lastPosition, which completion set to 0.
            if (completed
                && (ad.videoAutoPlaySettings == null || ad.videoAutoPlaySettings!!.onVideoEnd == 1)
                && !fullscreenActive
            ) {
                adInjectable.playButton.visibility = View.GONE
                adInjectable.restartButton.visibility = View.VISIBLE
                adInjectable.previewImage.visibility = View.VISIBLE

                return
            }

            // Scroll-to-play always passes, click-to-play needs an earlier click, and every other
            // type is refused.
            if (!isPlayAllowed()) return

            adInjectable.previewImage.visibility = View.GONE

            // An allowed call before preparation only hides the preview image; the ready callback
            // calls play() again when it decides to start.
            if (!prepared) {
                Log.debug("mediaplayer is not prepared at " + ad.locationIdentifier)

                return
            }

            // Nothing more happens when s() already returns true.
            if (player!!.s()) return

            if (completed
                && (ad.videoAutoPlaySettings == null || ad.videoAutoPlaySettings!!.onVideoEnd == 1)
                && !fullscreenActive
            ) {
                adInjectable.playButton.visibility = View.GONE
                adInjectable.restartButton.visibility = View.VISIBLE
                adInjectable.previewImage.visibility = View.VISIBLE

                return
            }

            // soundOn stays false until the fullscreen dialog has shown, so inline playback takes
            // a(0f). With sound on, a(1f) is called only when audio focus is granted.
            if (!soundOn) {
                player!!.a(0f)
            } else {
                if (requestAudioFocus()) {
                    player!!.a(1f)
                }
            }

            // On the very first start playStarted is still false, and the player's e(true)
            // callback fires videoStart instead.
            if (playStarted) {
                tracker.fireVideoTracking(ad.videoTracking.events.urls.resume)
            }

            if (playPauseButton != null) {
                playPauseButton!!.setBackgroundResource(0)
                playPauseButton!!.setImageResource(
                    getContext()!!.getResources()
                        .getIdentifier("pause", "drawable", getContext()!!.getPackageName())
                )
            }

            adInjectable.restartButton.visibility = View.GONE
            adInjectable.playButton.visibility = View.GONE
            adInjectable.progressBar.visibility = View.GONE

            Log.log("Seeking to position: " + lastPosition.toInt())

            // Seeking to lastPosition before the start lets playback continue where the other
            // surface, or the last pause, left off.
            player!!.let {
                it.a(it.e(), lastPosition.toInt().toLong())
            }

            Log.log("Starting")
            player!!.a(true)
            adInjectable.onVideoPlay()
            completed = false
            cancelProgressUpdates()
            progressUpdater.run()

            // A NaN start position is stored as 0. The progress keys are reloaded from the current
            // duration before the tracking loop's first tick.
            val startPosition = getCurrentPosition().toFloat()
            tracker.startPosition = if (!startPosition.isNaN()) startPosition else 0f
            tracker.loadProgressKeys(duration.toInt())

            // The first tick runs at once, and the tick then reposts itself every 500 ms.
            synchronized(this) {
                trackingUpdater.run()
            }

            updateMuteIndicator()

            if (getContext() != null) {
                // Landscape playing layout: the background is removed and the title goes on one
                // ellipsized line at the top left, left of the author label. Share and preview
                // text stay hidden until pause() shows them again.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE && VideoManager.views.titleLabel != null) {
                    val parentLayout = VideoManager.views.titleLabel.parent as View?
                    if (parentLayout != null) {
                        parentLayout.background = null
                    }

                    VideoManager.views.textureView.visibility = View.VISIBLE

                    val params =
                        VideoManager.views.titleLabel.layoutParams as RelativeLayout.LayoutParams
                    params.addRule(RelativeLayout.ABOVE, 0)
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0)
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    params.addRule(RelativeLayout.ALIGN_PARENT_START)
                    params.setMargins(12, 0, 12, 0)
                    params.addRule(RelativeLayout.LEFT_OF, VideoManager.views.authorLabel.id)

                    if (VideoManager.views.titleLabel != null) {
                        VideoManager.views.titleLabel.ellipsize = TextUtils.TruncateAt.END
                        VideoManager.views.titleLabel.maxLines = 1
                        VideoManager.views.titleLabel.layoutParams = params
                    }

                    if (VideoManager.views.mediaControllerWrapper != null) {
                        VideoManager.views.mediaControllerWrapper.visibility = View.VISIBLE
                    }

                    showLabels()

                    if (VideoManager.views.shareButton != null) {
                        VideoManager.views.shareButton.visibility = View.INVISIBLE
                    }

                    if (VideoManager.views.previewTextLabel != null) {
                        VideoManager.views.previewTextLabel.visibility = View.INVISIBLE
                    }

                } else if (orientation == Configuration.ORIENTATION_PORTRAIT && VideoManager.views.mediaControllerWrapper != null) {
                    if (!VideoManager.views.mediaControllerWrapper.isShown) {
                        VideoManager.views.mediaControllerWrapper.visibility = View.VISIBLE
                    }
                }
            }
            // After 5000 ms this hides the controller, and in landscape the labels, if the video
            // is still neither paused nor completed. Nothing cancels the task, so it checks those
            // flags when it runs.
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    try {
                        if (getContext() != null && !paused && !completed) {
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE && VideoManager.views.mediaControllerWrapper != null) {
                                if (VideoManager.views.mediaControllerWrapper.isShown) {

                                    if (VideoManager.views.mediaControllerWrapper != null) {
                                        VideoManager.views.mediaControllerWrapper.visibility =
                                            View.INVISIBLE
                                    }

                                    if (VideoManager.views.shareButton != null) {
                                        VideoManager.views.shareButton.visibility = View.INVISIBLE
                                    }

                                    if (VideoManager.views.authorLabel != null) {
                                        VideoManager.views.authorLabel.visibility = View.INVISIBLE
                                    }

                                    if (VideoManager.views.titleLabel != null) {
                                        VideoManager.views.titleLabel.visibility = View.INVISIBLE
                                    }

                                    if (VideoManager.views.previewTextLabel != null) {
                                        VideoManager.views.previewTextLabel.visibility =
                                            View.INVISIBLE
                                    }

                                    if (VideoManager.views.learnMoreButton != null) {
                                        VideoManager.views.learnMoreButton.visibility =
                                            View.INVISIBLE
                                    }

                                    if (VideoManager.views.infoButton != null) {
                                        VideoManager.views.infoButton.visibility = View.INVISIBLE
                                    }
                                }
                            } else if (orientation == Configuration.ORIENTATION_PORTRAIT && VideoManager.views.mediaControllerWrapper != null) {
                                if (VideoManager.views.mediaControllerWrapper.isShown) {
                                    VideoManager.views.mediaControllerWrapper.visibility =
                                        View.INVISIBLE
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        Log.warn(ex.message, ex)
                    }
                }
            }, 5000)

        } catch (ex: Exception) {
            // Failures here release the player and mark the ad invalid, without an error report.
            Log.log(ex.message, ex)

            release()
            ad.setInvalid(ex)
        }
    }

    fun hideMuteIndicator() {
        if (adInjectable.muteIndicator == null) return

        // Resource 0 clears the image before the view is hidden.
        adInjectable.muteIndicator.setImageResource(0)
        adInjectable.muteIndicator.visibility = View.GONE
    }

    /**
     * pause() and landscape fullscreen completion call this to show the labels plus share, preview
     * text and info.
     */
    fun showControls() {
        showLabels()

        if (VideoManager.views.shareButton != null) {
            VideoManager.views.shareButton.visibility = View.VISIBLE
        }

        if (VideoManager.views.previewTextLabel != null) {
            VideoManager.views.previewTextLabel.visibility = View.VISIBLE
        }

        if (VideoManager.views.infoButton != null) {
            VideoManager.views.infoButton.visibility = View.VISIBLE
        }
    }

    /**
     * Looks up the drawable named gradient and sets it as the background of the author label's
     * parent.
     */
    fun applyGradient() {
        if (VideoManager.views.authorLabel != null) {
            val parentLayout = VideoManager.views.authorLabel.parent as View?

            val gradient = ContextCompat.getDrawable(
                getContext()!!, getContext()!!.getResources()
                    .getIdentifier("gradient", "drawable", getContext()!!.packageName)
            )

            if (parentLayout != null) {
                parentLayout.background = gradient
            }
        }
    }

    fun showLabels() {
        if (VideoManager.views.authorLabel != null) {
            VideoManager.views.authorLabel.visibility = View.VISIBLE
        }

        if (VideoManager.views.learnMoreButton != null) {
            VideoManager.views.learnMoreButton.visibility = View.VISIBLE
        }

        if (VideoManager.views.titleLabel != null) {
            VideoManager.views.titleLabel.visibility = View.VISIBLE
        }
    }

    /**
     * The dialog uses a theme with no title bar. The three listeners are passed in now, so later
     * changes to those fields, such as release() setting them to null, do not reach this dialog.
     */
    fun createDialog() {
        try {
            fullscreenDialog = Dialog(getContext()!!, android.R.style.Theme_Black_NoTitleBar)
            fullscreenDialog!!.apply {
                this.window!!.attributes.windowAnimations = android.R.style.Animation_Dialog
                this.setOnShowListener(showListener)
                this.setOnDismissListener(dismissListener)
                this.setOnKeyListener(keyListener)
            }
        } catch (ex: Exception) {
            Log.log(ex.message, ex)
        }
    }

    /**
     * An exception counts as not allowed.
     */
    fun isPlayAllowed(): Boolean {
        try {
            if (ad.adType == NtvAdData.AdType.VIDEO_SCROLL_TO_PLAY) return true

            if (ad.adType == NtvAdData.AdType.VIDEO_CLICK_TO_PLAY) return clicked
        }
        catch (e : Exception ) { }

        return false
    }

    fun cancelProgressUpdates() {
        uiHandler.removeCallbacks(progressUpdater)
    }

    /**
     * The mute indicator animates only for unfinished scroll-to-play videos while the device
     * volume is 0; every other case hides it.
     */
    fun updateMuteIndicator() {
        try {
            if (isMuted() && !completed && ad.adType == NtvAdData.AdType.VIDEO_SCROLL_TO_PLAY) {
                NtvUtils.startAnimation((adInjectable.view as ViewGroup), adInjectable.muteIndicator, this)
            } else {
                hideMuteIndicator()
            }
        } catch (ex: Exception) {
            Log.log("Failed addMuteAnimation", ex)
        }
    }

    /**
     * Stops both loops, removes this ad's entries from the section's video manager and detaches
     * the inline texture listener. It then calls v() on the player and clears the listener fields
     * and prepared. Exceptions are swallowed, so a failing step skips every step after it.
     */
    fun release() {
        try {
            Log.debug("Video clean up at " + ad.locationIdentifier)

            cancelProgressUpdates()
            trackingHandler?.removeCallbacks(trackingUpdater)

            // Entries are keyed by ad.hashCode(). They are skipped when sectionConfig was never
            // initialised.
            if (::sectionConfig.isInitialized) {
                sectionConfig.videoManager?.states?.remove(ad.hashCode())
                sectionConfig.videoManager?.trackers?.remove(ad.hashCode())
            }

            // After this the inline texture view no longer builds players for new surfaces.
            adInjectable.textureView.surfaceTextureListener = null

            player?.v()

            textureListener = null
            fullscreenTextureListener = null
            audioFocusListener = null
            dismissListener = null
            showListener = null
            keyListener = null
            seekListener = null

            prepared = false
        } catch (ex: Exception) {
        }
    }

    /**
     * Moves playback back to the inline texture view after the dialog closes. When paused, it
     * shows the play button, rebuilds the player on the inline surface and seeks to lastPosition.
     * When playing, completed videos with onVideoEnd 1 show the restart screen; otherwise the
     * player is rebuilt, the ready callback decides whether to go on, and visibility is reported.
     */
    fun onDialogCanceled() {
        try {
            // Clearing the flag makes repeated calls from the exit, learn-more, share and back
            // paths do nothing until fullscreen is entered again.
            if (!fullscreenActive) return

            fullscreenActive = false

            Log.log("Setting surface to main TextureView on dialog cancel")

            if(adInjectable != null && adInjectable?.textureView != null) {
                if (adInjectable.restartButton != null) {
                    adInjectable.restartButton.visibility = View.GONE
                }

                val texture = adInjectable.textureView

                if (paused) {
                    if (adInjectable.playButton != null) {
                        adInjectable.playButton.visibility = View.VISIBLE
                    }

                    val surface = texture.surfaceTexture

                    prepareMedia(surface)

                    player!!.let {
                        it.a(it.e(), lastPosition.toInt().toLong())
                    }
                } else {
                    if (adInjectable?.playButton != null) {
                        adInjectable.playButton.visibility = View.GONE
                    }

                    if (ad != null
                        && completed
                        && ad.videoAutoPlaySettings != null
                        && ad.videoAutoPlaySettings!!.onVideoEnd == 1
                    ) {
                        if (adInjectable.restartButton != null) {
                            adInjectable.restartButton.visibility = View.VISIBLE
                        }

                        if (adInjectable.previewImage != null) {
                            adInjectable.previewImage.visibility = View.VISIBLE
                        }

                        return
                    }

                    val s = texture.surfaceTexture

                    prepareMedia(s)

                    if (texture != null) {
                        try {
                            TrackableEventNotifier.notifyAdVisible(texture, ad)
                        } catch (e: Exception) {
                        }
                    }
                }
            } else {
                Log.debug("dialogCanceled: adInterface or texture view was null")
            }

            cancelProgressUpdates()
        } catch (ef: Exception) {
            Log.log("Error dialogCanceled: ${ef.message}",ef)
            CoreErrorReporting.addErrorIfAbsent(
                CoreCompositeError(
                        ef, "VideoState dialogCancelled()"
                )
        )}
    }

    /**
     * Uses the stream-based request for AUDIOFOCUS_GAIN; any result other than granted, or an
     * exception, gives false.
     */
    fun requestAudioFocus(): Boolean {
        try {
            val res = audioManager.requestAudioFocus(
                audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )

            return res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        } catch (ex: Exception) {
        }

        return false
    }

    /**
     * Every context comes from the inline texture view, so a null view makes the getContext()!!
     * calls throw into their catch blocks.
     */
    fun getContext(): Context? {
        if (adInjectable == null) return null

        return if (adInjectable.textureView != null)
            adInjectable.textureView.context
        else
            null

    }

    /**
     * The position from l(), truncated to Int; with no player the !! throws and the result is 0.
     */
    fun getCurrentPosition(): Int {
        try {
            val position = player!!.l()
            return position.toInt()
        } catch (ex: Exception) {
            Log.log(ex.message, ex)
        }
        return 0
    }

    /**
     * Fills the dialog with the portrait or landscape layout, pauses inline playback, shows the
     * dialog and stretches its window to fill the screen. pause() runs before the dialog shows, so
     * lastPosition is stored before the dialog's surface rebuilds the player.
     */
    fun enterFullscreen() {
        try {
            // Scroll-to-play ads report unmute on entering fullscreen unless autoplay was already
            // tracked or a restore is under way; otherwise autoPlayTracked is cleared.
            if (ad.adType.equals(NtvAdData.AdType.VIDEO_SCROLL_TO_PLAY)
                && !autoPlayTracked
                && !restoring)
                tracker.fireVideoTracking(ad.videoTracking.events.urls.unmute)
            else autoPlayTracked = false

            // Audio focus is requested only for a video that was not paused.
            if (!paused) requestAudioFocus()

            val dialog = fullscreenDialog!!

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.setContentView(VideoManager.views.getLandscapeLayout(getContext()!!))
            } else {
                dialog.setContentView(VideoManager.views.getLayout(getContext()!!))
            }

            pause()

            // OnShowListener fires only when the dialog is shown, so an already showing dialog
            // gets the listener called directly to bind the new content.
            if (!dialog.isShowing) {
                dialog.show()
            } else {
                showListener!!.onShow(dialog)
            }

            val lp = WindowManager.LayoutParams()

            if (dialog.window != null) {
                lp.copyFrom(dialog.window!!.attributes)
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.MATCH_PARENT

                dialog
                    .window!!
                    .attributes = lp
            }

            // When the listener was called directly above, fullscreenActive is already true and
            // the fullscreen event is not sent again.
            if (!fullscreenActive && !restoring) {
                tracker.fireVideoTracking(ad.videoTracking.events.urls.fullscreen)
                adInjectable.onVideoEnteredFullscreen()
            }

            // The same 5-second auto-hide that play() schedules.
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    try {
                        if (getContext() != null && !paused && !completed) {
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE && VideoManager.views.mediaControllerWrapper != null) {
                                if (VideoManager.views.mediaControllerWrapper.isShown) {

                                    if (VideoManager.views.mediaControllerWrapper != null) {
                                        VideoManager.views.mediaControllerWrapper.visibility =
                                            View.INVISIBLE
                                    }

                                    if (VideoManager.views.shareButton != null) {
                                        VideoManager.views.shareButton.visibility = View.INVISIBLE
                                    }

                                    if (VideoManager.views.authorLabel != null) {
                                        VideoManager.views.authorLabel.visibility = View.INVISIBLE
                                    }

                                    if (VideoManager.views.titleLabel != null) {
                                        VideoManager.views.titleLabel.visibility = View.INVISIBLE
                                    }

                                    if (VideoManager.views.previewTextLabel != null) {
                                        VideoManager.views.previewTextLabel.visibility =
                                            View.INVISIBLE
                                    }

                                    if (VideoManager.views.learnMoreButton != null) {
                                        VideoManager.views.learnMoreButton.visibility =
                                            View.INVISIBLE
                                    }

                                    if (VideoManager.views.infoButton != null) {
                                        VideoManager.views.infoButton.visibility = View.INVISIBLE
                                    }
                                }
                            } else if (orientation == Configuration.ORIENTATION_PORTRAIT && VideoManager.views.mediaControllerWrapper != null) {
                                if (VideoManager.views.mediaControllerWrapper.isShown) {
                                    VideoManager.views.mediaControllerWrapper.visibility =
                                        View.INVISIBLE
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        Log.warn(ex.message, ex)
                    }
                }
            }, 5000)

        } catch (ex: Exception) {
            Log.log("Failed go fullscreen", ex)

            release()
            ad.setInvalid(ex)
            CoreErrorReporting.addErrorIfAbsent(
                CoreCompositeError(
                    ex,
                    "Failed VideoState goFullscreen"
                )
            )
        }
    }

    /**
     * Attaches this state to a set of inline views: the texture listener, button visibility and
     * both click handlers. A completed state leaves the progress bar as it was.
     */
    fun bindAdInjectable(ntvVideoAdInjectable: NtvVideoAdInjectable) {
        if (ad.isInvalid) return

        ntvVideoAdInjectable.textureView.apply { surfaceTextureListener = textureListener }

        ntvVideoAdInjectable.restartButton.visibility = View.GONE

        if (!completed) {
            ntvVideoAdInjectable.progressBar.visibility = View.VISIBLE
        }

        // Stored after the listener and visibility updates; getContext() and every later method
        // read this field.
        adInjectable = ntvVideoAdInjectable

        ntvVideoAdInjectable
            .view
            .setOnClickListener { view ->
                onHeadlineClick(view)
            }

        ntvVideoAdInjectable
            .textureView
            .setOnClickListener { view ->
                onPlayClick(ntvVideoAdInjectable, view)
            }
    }

    /**
     * A rateType of 4 sends notifyViewEnded first. The click flag is set before enterFullscreen,
     * so isPlayAllowed passes for click-to-play ads.
     */
    private fun onHeadlineClick(view : View) { try {
        if (ad.isInvalid) return
        if (ad.rateType == 4) {
            TrackableEventNotifier.notifyViewEnded(view, ad)
        }

        val urls: List<String>? = ad.videoTracking.events.urls.adHeadlineCick

        tracker.fireVideoTracking(urls)

        clicked = true

        enterFullscreen()

    } catch (e: java.lang.Exception) {
        CoreErrorReporting.addErrorIfAbsent(
            CoreCompositeError(
                e,
                "AD_HEADLINE_CLICK Tracking"
            )
        )
    } }

    /**
     * Click tracking has its own catch, so a tracking failure still leads to fullscreen. The
     * inline buttons are hidden after fullscreen is requested, and failures in the rest are
     * dropped.
     */
    private fun onPlayClick(injectable: NtvVideoAdInjectable, view: View) { try {
        if (ad.isInvalid) return
        if (ad.rateType == 4) {
            TrackableEventNotifier.notifyViewEnded(view, ad)
        }

        try {
            tracker.fireVideoTracking(ad.videoTracking.events.urls.click)
        } catch (e: Throwable) {
            CoreErrorReporting.addErrorIfAbsent(
                CoreCompositeError(
                    e,
                    "VideoState OnClick"
                )
            )
        }

        clicked = true

        enterFullscreen()

        injectable.playButton.visibility = View.GONE
        injectable.restartButton.visibility = View.GONE
    } catch (ex: java.lang.Exception) {

    } }

    /**
     * Builds a new player for surface. It calls v() on any existing player, configures a builder
     * on the main looper and attaches the surface. It then adds the ready, state and error
     * listeners and asks sourceLoader to prepare, so each call starts a fresh ready cycle.
     */
    fun prepareMedia(surface: SurfaceTexture?) {
        try {
            // v() is called on the old player even when the ad is invalid, and in that case no new
            // player is built.
            if (player != null) player!!.v()

            if (ad.isInvalid) return

            val context = getContext()

            val dataSourceFactory = m_2(context)
            val extractorsFactory = f_2()

            val playerBuilder = v0.b_2(
                context,
                dataSourceFactory,
                extractorsFactory
            )

            // p0.a_2.b(!playerBuilder.s) is called before each builder change, and s is set true
            // only after them, so the builder settings stay ahead of that line.
            p0.a_2.b(!playerBuilder.s)
            playerBuilder.i = Looper.getMainLooper()
            p0.a_2.b(!playerBuilder.s)
            playerBuilder.s = true

            player = v0(playerBuilder)

            val asSurface = Surface(surface)

            player!!.let {
                it.x()
                it.w()
                it.a(asSurface)
                it.a(-1, -1)
            }

            // Ready callback: it marks the player prepared, reads duration and decides whether to
            // start. It then scales the video to the active texture view, seeks to lastPosition
            // and calls play() when pendingPlay is set.
            player!!.g.add(object : k_2 {
                override fun a() {
                    try {
                        if (ad.isInvalid) return
                        Log.log("Media player prepared: " + ad.title)

                        prepared = true

                        val currentPlayer = player!!

                        currentPlayer.x()
                        duration = currentPlayer.d_4.j()

                        val inView = isVisibleEnough()

                        pendingPlay = false

                        // Visible and not paused starts. Inline and paused shows the play button.
                        // Inline, unpaused but not visible enough calls pause(). Every fullscreen
                        // case not caught by the first test still starts, after paused is cleared
                        // below.
                        if (inView && !paused) {
                            pendingPlay = true
                        } else {
                            if (!fullscreenActive) {
                                if (paused) {
                                    adInjectable.playButton.visibility = View.VISIBLE
                                } else {
                                    pause()
                                }
                            } else {
                                pendingPlay = true
                            }
                        }

                        val size = player!!.s

                        // Scales the dialog's view while the dialog shows, otherwise the inline
                        // view, passing the q and r fields of player.s as width and height.
                        if (size != null && VideoManager.views.textureView != null) {
                            val w = size.q
                            val h = size.r
                            if (fullscreenDialog!!.isShowing) {
                                scaleVideo(
                                    this@VideoState,
                                    VideoManager.views.textureView,
                                    w,
                                    h
                                )
                                if (VideoManager.views.progressBar != null) {
                                    VideoManager.views.progressBar.visibility = View.GONE
                                }
                            } else {
                                scaleVideo(
                                    this@VideoState,
                                    adInjectable.textureView,
                                    w,
                                    h
                                )
                                if (adInjectable.progressBar != null) {
                                    adInjectable.progressBar.visibility = View.GONE
                                }
                            }
                        } else {
                            Log.log("Video format not found. Could not render video.")
                        }

                        // The seek happens even when play() is not called, so a later start
                        // resumes at the stored point.
                        player!!.let {
                            it.a(it.e(), lastPosition.toInt().toLong())
                        }

                        if (pendingPlay) {
                            paused = false
                            play()
                        }
                    } catch (exAdded: Exception) {
                        Log.log(
                            "Failed mediaPlayer.addVideoListener",
                            exAdded
                        )

                        release()
                        ad.setInvalid()
                    }
                }
            })

            // Reacts to two state values only; any exception inside releases the player and
            // invalidates the ad.
            player!!.a(object : m0_2.b_2 {

                override fun a(enabled: Boolean, state: Int) {
                    try {
                        if (ad.isInvalid) return

                        // 2: buffering
                        if (state == 2) {
                            val currentSeekBar = VideoManager.views.seekBar
                            if (currentSeekBar != null) {
                                currentSeekBar.secondaryProgress = player!!.n()
                                Log.log("onBufferingUpdate percent from video state:" + player!!.n())
                            }
                        }

                        // 4: playback ended
                        if (state == 4) {
                            // Completion resets the run: flags and lastPosition return to 0, so
                            // the next play starts over. Tracking receives the end event and the
                            // total time, and the player gets b(false), a(false) and a seek to 0.
                            // The ad's multiple-video keys are cleared, and the restart UI is
                            // shown on the shared controls and inline.
                            Log.log("Completed")

                            adInjectable.onVideoPlaybackCompleted()
                            completed = true
                            playStarted = false
                            pendingPlay = false
                            lastPosition = 0

                            tracker.fireVideoTracking(ad.videoTracking.events.urls.videoEnd)

                            tracker.fireTimeOnContent(
                                player!!.l().toFloat(),
                                NtvVideoTracker.NtvTimeOnContentValue.NtvTimeOnContentValueTotal
                            )

                            tracker.startPosition = 0f
                            tracker.endPosition = 0f

                            player!!.b(false)
                            player!!.a(false)
                            player!!.let {
                                it.a(it.e(), 0)
                            }

                            ad.trackedMultipleVideoKeys.clear()

                            if (playPauseButton != null) {
                                playPauseButton!!.setBackgroundResource(0)

                                playPauseButton!!.setImageResource(
                                    getContext()!!.getResources()
                                        .getIdentifier(
                                            "restart",
                                            "drawable",
                                            getContext()!!.getPackageName()
                                        )
                                )
                            }

                            if (VideoManager.views.mediaControllerWrapper != null) {
                                VideoManager.views.mediaControllerWrapper.visibility = View.VISIBLE
                            }

                            // Landscape fullscreen ends with the gradient and the full control
                            // set.
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE && VideoManager.views != null && fullscreenDialog!!.isShowing) {
                                applyGradient()
                                showControls()
                            }

                            if (ad != null && completed) {
                                if (adInjectable.playButton != null) {
                                    adInjectable.playButton.visibility = View.GONE
                                }

                                if (adInjectable.restartButton != null) {
                                    adInjectable.restartButton.visibility = View.VISIBLE
                                    hideMuteIndicator()
                                }

                                if (adInjectable.previewImage != null) {
                                    adInjectable.previewImage.visibility = View.VISIBLE
                                }
                            }

                            abandonAudioFocus()
                        }

                    } catch (ex: Exception) {
                        release()
                        ad.setInvalid()
                        CoreErrorReporting.addErrorIfAbsent(
                            CoreCompositeError(
                                ex,
                                "VideoState failed onRenderedFirstFrame."
                            )
                        )
                    }

                }

                // playStarted turns true on the first true value and fires videoStart once;
                // completion clears it, so a replay fires it again.
                override fun e(isPlaying: Boolean) {
                    if (ad.isInvalid) return

                    if (isPlaying) {
                        if (!playStarted) {
                            playStarted = true

                            tracker.fireVideoTracking(ad.videoTracking.events.urls.videoStart)
                        }
                    }
                }
            })
            // Error listener: v() is always called, but only codes other than 4003, 4001 and 1003
            // go on to release, notify the injectable and invalidate the ad, so those three leave
            // the ad valid.
            player!!.a(object : m0_2.b_2 {
                override fun b(error: j0_2) {
                    try {
                        Log.log("Releasing mediaPlayer at position " + ad.locationIdentifier + " due to error.")

                        player!!.v()

                        val code = error.a
                        if (code != 4003
                            && code != 4001
                            && code != 1003) {
                            release()

                            adInjectable.onVideoPlaybackError(VideoPlaybackError(error.a, error.a()))
                            ad.setInvalid()
                        }
                    } catch (ex: Exception) {
                        Log.log("Failed video cleanup", ex)
                    }
                }
            })

            // Loading starts last, so no listener is attached after loading begins.
            sourceLoader.prepareAsync()

        } catch (ex: Exception) {
            Log.log(ex.message, ex)

            release()
            ad.setInvalid(ex)
            CoreErrorReporting.addErrorIfAbsent(
                CoreCompositeError(
                    ex,
                    "VideoState failed prepareMedia."
                )
            )
        }
    }

    /**
     * Stores the source and, when it is non-null, works directly on the player's d_4 object. It
     * empties its list, inserts one holder for the source, builds a timeline and picks the start
     * window and state. It then passes the holders to internalPlayer.h.a with the value 17 and
     * runs the prepare step. A null source only sets the field; otherwise player must exist or the
     * !! throws.
     */
    fun setMediaSource(mediaSource: o_2?) {
        this.mediaSource = mediaSource

        if (mediaSource != null) {
            // replace the player's playlist with this single source
            val currentPlayer = player!!
            currentPlayer.x()

            val internal = currentPlayer.d_4
            val sources = Collections.singletonList(mediaSource)
            internal.s()
            internal.l()
            // s is incremented before the list changes, and entries from 0 to the list size are
            // removed only when the list is not empty.
            internal.s++
            if (!internal.l.isEmpty()) {
                internal.a(0, internal.l.size)
            }

            val holders = ArrayList<g0_2.c_2>()
            // With the single source the loop runs once, adding one holder and inserting its entry
            // at index 0.
            for (i in 0 until sources.size) {
                val holder = g0_2.c_2(sources[i], internal.m)
                holders.add(holder)
                internal.l.add(i + 0, p_2.a_2(holder.b, holder.a.n))
            }
            internal.w = internal.w.b(0, holders.size)

            val timeline = o0_2(internal.l, internal.w)
            // A non-empty timeline whose f is at most -1 throws x_2.
            if (!timeline.c() && -1 >= timeline.f) {
                throw x_2(timeline, -1, -9223372036854775807L)
            }
            val windowIndex = timeline.a(false)
            val playbackInfo = internal.a(
                internal.z,
                timeline,
                internal.a(timeline, windowIndex, -9223372036854775807L)
            )
            var playbackState = playbackInfo.e
            // For windowIndex 0 and e equal to 3, a timeline with c() false and f 1 gives 2, while
            // c() true gives 4; e equal to 1, or windowIndex -1, keeps e unchanged.
            if (windowIndex != -1 && playbackState != 1) {
                if (!timeline.c() && windowIndex < timeline.f) {
                    playbackState = 2
                } else {
                    playbackState = 4
                }
            }
            val newPlaybackInfo = playbackInfo.a(playbackState)

            val internalPlayer = internal.h
            val startPositionUs = i_2.a(-9223372036854775807L)
            val shuffleOrder = internal.w
            (internalPlayer.h.a(17, r_2.a_2(holders, shuffleOrder, windowIndex, startPositionUs)) as b0_2.a_2).b()
            internal.a(
                newPlaybackInfo,
                0,
                1,
                false,
                !internal.z.b_4.a.equals(newPlaybackInfo.b_4.a) && !internal.z.a.c(),
                4,
                internal.a(newPlaybackInfo),
                -1
            )

            // prepare the player
            val preparedPlayer = player!!
            // Prepare step: s() goes through n.a(playWhenReady, 2) and v0.a. Only when z.e equals
            // 1 is the info cleared with null, set to 2 for a non-empty timeline or 4 otherwise,
            // and pushed through h.h.d(0).
            preparedPlayer.x()
            val playWhenReady = preparedPlayer.s()
            val focusResult = preparedPlayer.n.a(playWhenReady, 2)
            preparedPlayer.a(playWhenReady, focusResult, v0.a(playWhenReady, focusResult))

            val preparedInternal = preparedPlayer.d_4
            val currentInfo = preparedInternal.z
            if (currentInfo.e == 1) {
                val clearedInfo = currentInfo.a(null as n_2?)
                val bufferingInfo = clearedInfo.a(if (!clearedInfo.a.c()) 2 else 4)
                preparedInternal.s++
                (preparedInternal.h.h.d(0) as b0_2.a_2).b()
                preparedInternal.a(bufferingInfo, 1, 1, false, false, 5, -9223372036854775807L, -1)
            }
        }
    }

    /**
     * Back leaves fullscreen the same way the exit button does. The volume keys adjust the music
     * stream with the system UI and report mute changes only after a click has been tracked once.
     */
    fun onKeyPressed(keyCode: Int) {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> try {
                if (fullscreenDialog != null) {
                    fullscreenDialog!!.dismiss()
                    tracker.fireVideoTracking(ad.videoTracking.events.urls.exitFullscreen)

                    adInjectable.onVideoExitedFullscreen()

                    onDialogCanceled()

                    fullscreenActive = false
                }
            } catch (ex: Exception) {
                Log.log("Failed onKeyPressed", ex)
                CoreErrorReporting.addErrorIfAbsent(
                    CoreCompositeError(
                        ex,
                        "onKeyPressed: $keyCode"
                    )
                )
            }

            // The muted check runs before raising, so only a press that starts at volume 0 reports
            // unmute and calls a(1f).
            KeyEvent.KEYCODE_VOLUME_UP -> try {
                Log.log("volume up from video state ")
                if (tracker != null && isMuted()) {
                    if (ad.trackedOnceVideoKeys.contains("click")) {
                        tracker.fireVideoTracking(ad.videoTracking.events.urls.unmute)
                        player!!.a(1f)
                        ad.trackedReplayVideoKeys.remove("mute")
                    }
                }
                audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)
            } catch (ex: Exception) {
                Log.log("Failed onKeyPressed", ex)
                CoreErrorReporting.addErrorIfAbsent(
                    CoreCompositeError(
                        ex,
                        "onKeyPressed: $keyCode"
                    )
                )
            }

            // Lowering happens before the check, so the press that reaches 0 reports mute, calls
            // a(0f) and shows the mute indicator.
            KeyEvent.KEYCODE_VOLUME_DOWN -> try {
                Log.log("volume down from video state ")
                audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
                if (tracker != null && isMuted()) {
                    if (ad.trackedOnceVideoKeys.contains("click")) {
                        tracker.fireVideoTracking(ad.videoTracking.events.urls.mute)
                        player!!.a(0f)
                        updateMuteIndicator()
                        ad.trackedReplayVideoKeys.remove("unmute")
                    }
                }
            } catch (ex: Exception) {
                Log.log("Failed onKeyPressed", ex)
                CoreErrorReporting.addErrorIfAbsent(
                    CoreCompositeError(
                        ex,
                        "onKeyPressed: $keyCode"
                    )
                )
            }
        }
    }

    /**
     * Uses the current listener field, which release() sets to null; the result is only logged.
     */
    fun abandonAudioFocus() {
        if (audioManager != null) {
            val res = audioManager.abandonAudioFocus(audioFocusListener)
            if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.log("Audio focus abandoned")
            } else {
                Log.log("Audio focus failed to abandon")
            }
        }
    }
}

/*
 * Helps ad views measure how much of a view is on screen, build resized image URLs that ImageCache
 * then loads, format video times and percentages, and run a looping mute indicator.
 * loadResizedImage posts work to the main thread. There, resizeAndSetImage reads the view's size,
 * falls back to getScreenSize when it is unmeasured, and appends width, height, crop, format and
 * path parts in a fixed order. contextRef is shared state: getScreenSize and startAnimation
 * dereference it with !!, so it must be assigned before either runs.
 */
package net.sydalor.sdk.utils

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ScrollView
import java.lang.ref.WeakReference
import java.util.Formatter
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.video.VideoState

object NtvUtils {
    /**
     * Held weakly, so a collected context makes getScreenSize return 0 by 0 and makes
     * startAnimation return early.
     */
    var contextRef: WeakReference<Context>? = null
    /**
     * In the code here it is only read, through getCachedValue.
     */
    val resourceIdCache = HashMap<Int, Int>()

    /**
     * Returns 0 for a null view, one not shown, or one whose local visible rect can't be got;
     * otherwise gives the visible area over the full area, truncated. A 200x100 view with 200x50
     * visible gives 50.
     */
    internal fun getVisiblePercent(view: View?): Int {
        var percent = 0
        if (view == null) return percent

        val rect = Rect()
        var isAbleToGetVisibleRect = false
        var totalViewArea = 0
        var visibleViewArea = 0
        if (view.isShown) {
            isAbleToGetVisibleRect = view.getLocalVisibleRect(rect)
            totalViewArea = view.width * view.height
        }

        if (isAbleToGetVisibleRect) {
            visibleViewArea = (rect.right - rect.left) * (rect.bottom - rect.top)
        }

        if (totalViewArea != 0) {
            percent = ((visibleViewArea.toFloat() / totalViewArea.toFloat()) * 100f).toInt()
        }

        return percent
    }

    fun loadResizedImage(
        url: String?,
        view: View?,
        cropMode: NtvAdData.NtvCropMode?,
        includeTextOverlay: Boolean
    ) {
        if (view == null || url == null) {
            return
        }

        // Single-element arrays let the posted lambda and resizeAndSetImage fill in results in
        // place.
        val resizedImage = arrayOfNulls<String>(1)
        val fetchUrl = arrayOf("")
        val finalWidth = IntArray(1)
        val finalHeight = IntArray(1)

        // Posted to the main looper so that the view's width and height are read on the UI thread.
        Handler(Looper.getMainLooper()).post {
            resizeAndSetImage(resizedImage, url, fetchUrl, view, finalWidth, finalHeight, cropMode, includeTextOverlay, "/fetch")
        }
    }

    private fun resizeAndSetImage(
        resizedImage: Array<String?>,
        originalImage: String,
        fURL: Array<String>,
        view: View,
        finalWidth: IntArray,
        finalHeight: IntArray,
        cropMode: NtvAdData.NtvCropMode?,
        includeTextOverlay: Boolean,
        kFetch: String
    ) {
        try {
            resizedImage[0] = null

            when {
                originalImage.contains(kFetch) -> {
                    // The prefix keeps "/fetch" (six characters) plus the one character after it.
                    // The remote part starts at "/fetch", and getImageFetchUrl trims it to begin
                    // at "/http".
                    resizedImage[0] = originalImage.substring(0, originalImage.indexOf(kFetch) + 6 + 1)
                    fURL[0] = getImageFetchUrl(originalImage.substring(originalImage.indexOf(kFetch) + 6))
                }

                originalImage.contains("/upload") -> resizedImage[0] = "https://ntvcld-a.akamaihd.net/image/upload/"
                else -> {
                    // A URL with neither marker is loaded unchanged, with no resize parameters.
                    ImageCache.loadImage(urlString = originalImage, imageView = view as ImageView);
                    return
                }
            }

            // When the view is unmeasured, sizes come from the screen. A 1080x1920 screen gives
            // w_810 and h_1440.
            val screenSize = getScreenSize()
            finalWidth[0] = view.width
            finalHeight[0] = view.height

            if (finalWidth[0] > 0) {
                resizedImage[0] = resizedImage[0].plus("w_${finalWidth[0]},")
            } else {
                val width = (screenSize.x * 0.75).toInt()
                resizedImage[0] = resizedImage[0].plus("w_${width},")
            }

            if (finalHeight[0] > 0) {
                resizedImage[0] = resizedImage[0].plus("h_${finalHeight[0]},")
            } else {
                val height = (screenSize.y * 0.75).toInt()
                resizedImage[0] = resizedImage[0].plus("h_${height},")
            }

            // Crop mode is honoured only when both sides were measured; otherwise the image is
            // always fitted.
            if (finalWidth[0] > 0 && finalHeight[0] > 0) {
                when (cropMode) {
                    NtvAdData.NtvCropMode.ASPECT_FILL -> {
                        resizedImage[0] = resizedImage[0].plus("c_fill")
                        if (includeTextOverlay) {
                            resizedImage[0] = resizedImage[0].plus(",g_auto:text")
                        }
                    }

                    NtvAdData.NtvCropMode.PADDING -> resizedImage[0] = resizedImage[0].plus("c_pad")
                    else -> resizedImage[0] = resizedImage[0].plus("c_fit")
                }
            } else {
                resizedImage[0] = resizedImage[0].plus("c_fit")
            }

            resizedImage[0] = resizedImage[0].plus(",f_auto")

            // The check ignores case, so ".PNG" also adds the lossy and sharpen options.
            if (originalImage.lowercase().contains(".png")) {
                resizedImage[0] = resizedImage[0].plus(",fl_lossy,e_sharpen:70")
            }

            if (originalImage.contains(kFetch)) {
                resizedImage[0] = resizedImage[0].plus(fURL[0])
            } else {
                if (originalImage.contains("l_story_icon")) {
                    resizedImage[0] = resizedImage[0].plus("/l_story_icon")
                }
                resizedImage[0] = resizedImage[0].plus("/assets")

                // Keeps the last path segment with its leading slash, or the whole string when it
                // has no slash.
                val endIndex = originalImage.lastIndexOf("/")
                val origImgEndUrl = originalImage.substring(if (endIndex < 0) 0 else endIndex)
                resizedImage[0] = resizedImage[0].plus(origImgEndUrl)
            }

            ImageCache.loadImage(urlString = resizedImage[0]!!, imageView = view as ImageView);
        } catch (e: Exception) {
            // Any failure, including a null contextRef or a view that isn't an ImageView, surfaces
            // as IllegalStateException carrying only the message.
            throw IllegalStateException("Error resizeAndSetImage: ${e.message}")
        }
    }

    /**
     * Truncates to whole seconds. 3,725,000 ms gives 1:02:05, and 65,000 ms gives 01:05.
     */
    internal fun formatDuration(milliseconds: Int): String {
        val totalSeconds = milliseconds / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        val formatBuilder = StringBuilder()
        val formatter = Formatter(formatBuilder, Locale.getDefault())

        formatBuilder.setLength(0)

        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    fun decodeUnicodeEscapes(data: String): StringBuffer {
        val matcher = Pattern.compile("\\\\u(\\p{XDigit}{4})").matcher(data)
        val sb = StringBuffer(data.length)
        while (matcher.find()) {
            // Each escape is replaced by the character its hex digits encode
            val ch = matcher.group(1)?.toInt(16)?.toChar().toString()
            // quoteReplacement is needed because a decoded '$' or '\' would otherwise be read as a
            // group reference or an escape.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(ch))
        }
        matcher.appendTail(sb)
        return sb
    }

    fun getScreenSize(): Point {
        contextRef!!.get()?.run {
            return (getSystemService(Context.WINDOW_SERVICE) as WindowManager).run {
                Point().also {
                    defaultDisplay.getSize(it)
                }
            }
        }
        // This is reached only when the context has been collected.
        return Point(0, 0)
    }

    fun getImageFetchUrl(imageFetchUrl: String?): String {
        return if (imageFetchUrl != null) {
            try {
                // With no "/http" in the string, indexOf gives -1 and substring throws, which is
                // rethrown as IllegalStateException.
                imageFetchUrl.substring(imageFetchUrl.indexOf("/http"))
            } catch (e: Exception) {
                throw IllegalStateException("getImageFetchURL: ${e.message}")
            }
        } else {
            ""
        }
    }

    fun startAnimation(layout: ViewGroup, muteButton: ImageView?, sharedDuration: VideoState?) {
        muteButton ?: return
        contextRef!!.get() ?: return
        // The "mute" drawable must be an animation list, or the cast to AnimationDrawable below
        // throws.
        val imageId = contextRef!!.get()!!.resources.getIdentifier("mute", "drawable", contextRef!!.get()!!.packageName)
        muteButton.setImageDrawable(layout.context.resources.getDrawable(imageId))

        muteButton.adjustViewBounds = true
        muteButton.scaleType = ImageView.ScaleType.FIT_XY
        muteButton.imageAlpha = 54
        val animationDrawable = muteButton.drawable as AnimationDrawable

        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }.start()

        muteButton.post(object : Runnable {
            override fun run() {
                // && binds tighter than ||, so with no state the indicator shows forever.
                // Otherwise it shows only while muted, not completed and not fullscreen.
                if (sharedDuration == null || sharedDuration.isMuted() && !sharedDuration.completed && !sharedDuration.fullscreenActive) {
                    muteButton.visibility = View.VISIBLE
                    animationDrawable.start()

                    // Reposts itself every 100 ms; the else branch does not repost, which ends the
                    // polling and removes the button.
                    muteButton.postDelayed(this, 100L)
                } else {
                    muteButton.visibility = View.GONE
                    animationDrawable.stop()
                    layout.removeView(muteButton)
                }
            }
        })
    }

    /**
     * Both values are cut to whole seconds before dividing, so 90,500 of 120,999 ms gives 90/120,
     * which is 75.
     */
    fun computePercent(position: Long, duration: Long) = ((position / 1000).toDouble() / (duration / 1000) * 100).toInt()

    /**
     * Gives -1 for a key that was never cached.
     */
    fun getCachedValue(value: Int) = resourceIdCache.getOrDefault(value, -1)

    /**
     * Walks up the parents recursively and returns the nearest ScrollView ancestor, or null once a
     * parent isn't a View.
     */
    fun findParentScrollView(view: View): ScrollView? {
        val parent = view.parent as? View

        return parent?.let {
            when (it) {
                is ScrollView -> it
                else -> findParentScrollView(it)
            }
        }
    }
}

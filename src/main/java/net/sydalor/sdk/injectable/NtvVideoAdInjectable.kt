package net.sydalor.sdk.injectable

import android.view.TextureView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import java.util.Date
import net.sydalor.sdk.video.VideoPlaybackError

/**
 * Inline video ad views. The get methods hand out views to bind. The on methods are callbacks for
 * playback, fullscreen changes and failures, which arrive as a VideoPlaybackError.
 */
interface NtvVideoAdInjectable: NtvInjectable {
    fun getShouldPrependAuthorByline(): Boolean

    fun getTextureView(): TextureView

    fun getPlayButton(): ImageView

    fun getRestartButton(): ImageView

    fun getPreviewImage(): ImageView

    fun getPreviewTextLabel(): TextView

    fun getTitleLabel(): TextView

    fun getAuthorImageView(): ImageView

    fun getAuthorLabel(): TextView

    fun getDateLabel(): TextView

    fun getAdChoicesImageView(): ImageView

    fun getProgressBar(): ProgressBar

    fun displaySponsoredIndicators(isSponsored: Boolean)

    fun getMuteIndicator(): ImageView

    /**
     * Produces the text for a date. How it is formatted is left to the implementation.
     */
    fun formatDate(date: Date): String

    fun onVideoPlaybackCompleted()

    fun onVideoPlay()

    fun onVideoPause()

    fun onVideoEnteredFullscreen()

    fun onVideoExitedFullscreen()

    fun onVideoPlaybackError(error: VideoPlaybackError)
}

package net.sydalor.sdk.injectable

import android.view.TextureView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import java.util.Date
import net.sydalor.sdk.video.VideoPlaybackError

/**
 * Inline video ad views. The view properties hand out views to bind. The on methods are callbacks for
 * playback, fullscreen changes and failures, which arrive as a VideoPlaybackError.
 */
interface NtvVideoAdInjectable: NtvInjectable {
    val shouldPrependAuthorByline: Boolean

    val textureView: TextureView

    val playButton: ImageView

    val restartButton: ImageView

    val previewImage: ImageView

    val previewTextLabel: TextView

    val titleLabel: TextView

    val authorImageView: ImageView

    val authorLabel: TextView

    val dateLabel: TextView

    val adChoicesImageView: ImageView

    val progressBar: ProgressBar

    fun displaySponsoredIndicators(isSponsored: Boolean)

    val muteIndicator: ImageView

    /**
     * Produces the text for a date. How it is formatted is left to the implementation.
     */
    fun formatDate(date: Date?): String?

    fun onVideoPlaybackCompleted()

    fun onVideoPlay()

    fun onVideoPause()

    fun onVideoEnteredFullscreen()

    fun onVideoExitedFullscreen()

    fun onVideoPlaybackError(error: VideoPlaybackError)
}

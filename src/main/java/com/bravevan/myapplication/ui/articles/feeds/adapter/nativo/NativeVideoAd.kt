/*
 * Adapts the video ad layout to the SDK's video injectable. bindViews wraps the given view in a
 * view binding, and every view property the SDK reads is a getter into that binding. The playback
 * callbacks switch the play and restart buttons: playing hides both, pausing shows play,
 * completion shows restart, and an error hides play. Each binding-backed member needs bindViews to
 * have run first, since the lateinit binding is unset until then.
 */
package com.bravevan.myapplication.ui.articles.feeds.adapter.nativo

import android.content.Context
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.NativoVideoLayoutBinding
import java.util.Date
import net.sydalor.sdk.injectable.NtvVideoAdInjectable
import net.sydalor.sdk.video.VideoPlaybackError

/** Registered by the lists for video ads (nativo_video_layout); the SDK drives the player. */
class NativeVideoAd : NtvVideoAdInjectable {

    /**
     * Only the binding is stored, so each property getter reads its view from it on demand rather
     * than keeping the view in a field.
     */
    private lateinit var binding: NativoVideoLayoutBinding
    override lateinit var view: View

    override val shouldPrependAuthorByline: Boolean get() = true
    override val textureView: TextureView get() = binding.video
    override val playButton: ImageView get() = binding.play
    override val restartButton: ImageView get() = binding.restart
    override val previewImage: ImageView get() = binding.previewImage
    override val previewTextLabel: TextView get() = binding.articleDescription
    override val titleLabel: TextView get() = binding.articleTitle
    override val authorImageView: ImageView get() = binding.articleAuthorImage
    override val authorLabel: TextView get() = binding.articleAuthor
    override val dateLabel: TextView get() = binding.articleDate
    override val adChoicesImageView: ImageView get() = binding.adchoicesIndicator
    override val progressBar: ProgressBar get() = binding.videoProgressBar
    override val muteIndicator: ImageView get() = binding.muteIndicator

    override fun bindViews(v: View) {
        view = v
        // bind wraps the existing view the SDK passes in and creates no new views, so the getters
        // point at that same hierarchy.
        binding = NativoVideoLayoutBinding.bind(v)
    }

    override fun getLayout(context: Context): Int = R.layout.nativo_video_layout

    override fun displaySponsoredIndicators(isSponsored: Boolean) {
        binding.sponsoredTag.visibility = if (isSponsored) View.VISIBLE else View.GONE
    }

    override fun formatDate(date: Date?): String? = null

    override fun onVideoPlaybackCompleted() {
        binding.restart.visibility = View.VISIBLE
    }

    /**
     * Playing hides both buttons, so a replay after completion also takes away the restart button
     * that completion showed.
     */
    override fun onVideoPlay() {
        binding.play.visibility = View.GONE
        binding.restart.visibility = View.GONE
    }

    /**
     * Pausing shows play but leaves restart as it was.
     */
    override fun onVideoPause() {
        binding.play.visibility = View.VISIBLE
    }

    override fun onVideoEnteredFullscreen() {}

    override fun onVideoExitedFullscreen() {}

    override fun onVideoPlaybackError(error: VideoPlaybackError) {
        // After an error the play button stays hidden, and restart keeps whatever visibility it
        // had.
        binding.play.visibility = View.GONE
    }
}

/*
 * Defines what a fullscreen video ad must supply: one layout resource for portrait and one for
 * landscape, plus the text, playback-control, seek, time and progress views that playback code
 * binds to. Every member is abstract, so implementations decide which inflated views are returned.
 */
package net.sydalor.sdk.injectable

import android.content.Context
import android.view.TextureView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

interface NtvFullscreenVideoInjectable: NtvInjectable {
    override fun getLayout(context: Context): Int

    fun getLandscapeLayout(context: Context): Int

    val titleLabel: TextView

    val authorLabel: TextView

    val previewTextLabel: TextView

    val textureView: TextureView

    val playPauseButton: ImageButton

    val shareButton: Button

    val learnMoreButton: Button

    val exitButton: ImageButton

    val infoButton: ImageButton

    val seekBar: SeekBar

    val currentTimeView: TextView

    val durationTimeView: TextView

    val progressBar: ProgressBar

    val mediaControllerWrapper: FrameLayout
}

package net.sydalor.sdk.injectable

import android.content.Context
import android.view.TextureView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

/**
 * Adds getLandscapeLayout beside getLayout, so an implementation supplies two layout resource ids,
 * and exposes every view the fullscreen video screen binds to.
 */
interface NtvFullscreenVideoInjectable: NtvInjectable {
    override fun getLayout(context: Context): Int

    fun getLandscapeLayout(context: Context): Int

    fun getTitleLabel(): TextView

    fun getAuthorLabel(): TextView

    fun getPreviewTextLabel(): TextView

    fun getTextureView(): TextureView

    fun getPlayPauseButton(): ImageButton

    fun getShareButton(): Button

    fun getLearnMoreButton(): Button

    fun getExitButton(): ImageButton

    fun getInfoButton(): ImageButton

    fun getSeekBar(): SeekBar

    fun getCurrentTimeView(): TextView

    fun getDurationTimeView(): TextView

    fun getProgressBar(): ProgressBar

    fun getMediaControllerWrapper(): FrameLayout
}

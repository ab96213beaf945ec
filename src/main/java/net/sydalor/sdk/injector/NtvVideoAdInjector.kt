/*
 * Fills a reusable video ad holder from an NtvAdData and wires its clicks to the section's
 * VideoManager. The base injector decides when a holder can be reused, and this subclass adds a
 * texture-view check. isInjectableReusable sets the labels, images, date, sponsored indicators and
 * ad-choices icon, then installs the click listeners. Those listeners, startPreviewPlayback and
 * onVideoClick, find or create the playback state keyed by data.hashCode(), hide the play button
 * and show the texture view. When an ad moves to a new container, logReplacedAd hands its existing
 * state to that container.
 */
package net.sydalor.sdk.injector

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.sydalor.core.CoreCache
import com.sydalor.core.CoreCompositeError
import com.sydalor.core.CoreErrorReporting
import com.sydalor.core.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.injectable.NtvInjectable
import net.sydalor.sdk.injectable.NtvVideoAdInjectable
import net.sydalor.sdk.section.NtvSectionConfig
import net.sydalor.sdk.utils.NtvUtils
import net.sydalor.sdk.video.VideoManager

internal class NtvVideoAdInjector<T : NtvVideoAdInjectable>(injectClass: Class<in T>) :
  NtvBaseInjector<T>(
    injectClass
  ) {
  /**
   * A holder counts as the same class only if the base check passes and its texture view has no
   * surface texture listener, so a holder with a listener attached is not reused.
   */
  override fun isSameInjectableClass(injectable: NtvInjectable?, adData: NtvAdData): Boolean {
    return super.isSameInjectableClass(injectable, adData)
            && (injectable as NtvVideoAdInjectable).textureView.surfaceTextureListener == null
  }

  override fun logReplacedAd(container: ViewGroup, injectable: NtvInjectable, adData: NtvAdData) {
    super.logReplacedAd(container, injectable, adData)
    // The cast and the section lookup can throw; any failure is logged and ignored so the base
    // replacement logging still stands.
    try {
      val vi = injectable as NtvVideoAdInjectable
      val section =
        CoreCache.getSectionFor(adData.sectionUrl) as NtvSectionConfig
      val videoManager = section.videoManager
      videoManager?.reattachState(section, adData, vi, container)
    } catch (t: Throwable) {
      Log.error("Failed to inject video to new container", t)
    }
  }

  /**
   * Returns true once every view is bound; on any exception it logs and reports the error, marks
   * the ad invalid and returns false.
   */
  override fun isInjectableReusable(injectable: NtvInjectable?, data: NtvAdData): Boolean {
    try {
      val videoInjectable = injectable as NtvVideoAdInjectable
      bindHolderViews(injectable, videoInjectable.titleLabel)
      val section =
        CoreCache.getSectionFor(data!!.sectionUrl) as NtvSectionConfig
      val videoManager = section.videoManager

      videoInjectable.titleLabel.text = data.title

      // For example, an authorName of "Staff" with the prepend flag set shows "By Staff";
      // otherwise the name is shown as given.
      val authorByLine =
        if (videoInjectable.shouldPrependAuthorByline) "By " + data.authorName else data.authorName
      videoInjectable.authorLabel.text = authorByLine
      videoInjectable.previewTextLabel?.text = data.previewText

      NtvUtils.loadResizedImage(
        data.authorImageURL, videoInjectable.authorImageView,
        NtvAdData.NtvCropMode.ASPECT_FIT, false
      )
      // The holder may be recycled from a played ad, so the restart button is hidden and the play
      // button shown again on each bind.
      videoInjectable.restartButton.visibility = View.GONE
      NtvUtils.loadResizedImage(
        data.previewImageURL,
        videoInjectable.previewImage,
        NtvAdData.NtvCropMode.ASPECT_FIT,
        false
      )
      videoInjectable.playButton.visibility = View.VISIBLE
      videoInjectable.previewImage.setOnClickListener { v: View? ->
        startPreviewPlayback(
          videoManager,
          data,
          section,
          videoInjectable,
          v
        )
      }

      // The holder's own formatDate wins; if it returns null, a year-month-day pattern in the US
      // locale is used, with the current time when the ad has no date.
      if (videoInjectable.dateLabel != null) {
        val adDateString: String = videoInjectable.formatDate(data.date)
          ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
            data.date
              ?: Date()
          )
        videoInjectable.dateLabel!!.text = adDateString
      }

      // Scroll-to-play ads get their playback state at bind time and show the progress bar; other
      // ad types get a state lazily on first click.
      if (data.adType == NtvAdData.AdType.VIDEO_SCROLL_TO_PLAY) {
        videoManager?.createState(section, data, videoInjectable, videoInjectable.view)
        videoInjectable.progressBar?.visibility = View.VISIBLE
      } else {
        videoInjectable.progressBar?.visibility = View.GONE
      }

      videoInjectable.displaySponsoredIndicators(true)

      // The icon appears only when the holder has the view and the ad has an ad-choices URL; a tap
      // opens that URL.
      if (videoInjectable.adChoicesImageView != null) {
        if (data.adChoicesUrl != null) {
          NtvUtils.loadResizedImage(
            "https://assets.example/adChoices.png",
            videoInjectable.adChoicesImageView!!,
            NtvAdData.NtvCropMode.ASPECT_FIT,
            false
          )
          videoInjectable.adChoicesImageView!!.visibility = View.VISIBLE
          videoInjectable.adChoicesImageView!!.isClickable = true
          videoInjectable.adChoicesImageView!!.setOnClickListener { v: View? ->
            openAdChoices(
              data,
              videoInjectable,
              v
            )
          }
        } else {
          videoInjectable.adChoicesImageView!!.visibility = View.GONE
        }
      }

      videoInjectable.view.setOnClickListener { view: View? ->
        onVideoClick(
          videoManager, data, section, videoInjectable, view
        )
      }

      return true
    } catch (ex: Exception) {
      Log.error("Failed to inject native video ad with class: " + injectClass.name, ex)
      CoreErrorReporting.addError(CoreCompositeError(ex, NtvVideoAdInjector::class.simpleName + " injectWithAd"))
      data!!.setInvalid(ex)
    }
    return false
  }

  companion object {

    /**
     * Reuses the state stored under data.hashCode() or creates one, marks it clicked and passes it
     * to setPaused with true. INVISIBLE keeps the preview's layout space while the texture view
     * shows. No tracking is fired here.
     */
    fun startPreviewPlayback(
      videoManager: VideoManager?,
      data: NtvAdData, section: NtvSectionConfig,
      videoInjectable: NtvVideoAdInjectable,
      v: View?
    ) {
      var state =
        videoManager?.states?.get(data.hashCode())
      if (state == null) {
        state = videoManager?.createState(section, data, videoInjectable, videoInjectable.view)
      }
      state?.clicked = true
      videoManager?.setPaused(state, true)
      videoInjectable.playButton.visibility = View.GONE
      videoInjectable.textureView.visibility = View.VISIBLE
      videoInjectable.previewImage.visibility = View.INVISIBLE
    }

    /**
     * Same state handling as startPreviewPlayback, then fires the headline-click trackers and the
     * click trackers. Each tracker call has its own try, so a failure in one still lets the other
     * run.
     */
    fun onVideoClick(
      videoManager: VideoManager?,
      data: NtvAdData, section: NtvSectionConfig,
      videoInjectable: NtvVideoAdInjectable,
      v: View?
    ) {
      var state =
        videoManager?.states?.get(data.hashCode())
      if (state == null) {
        state = videoManager?.createState(section, data, videoInjectable, videoInjectable.view)
      }

      if (state != null) {
        state.clicked = true
      }
      videoManager?.setPaused(state, true)
      videoInjectable.playButton.visibility = View.GONE
      videoInjectable.textureView.visibility = View.VISIBLE

      if (videoManager != null && state != null) {
        try {
          val trackers: List<String>? =
            state.ad.videoTracking.events.urls.adHeadlineCick
          state.tracker.fireVideoTracking(trackers)
        } catch (t: Throwable) {
          CoreErrorReporting.addError(
            CoreCompositeError(t, "AD_HEADLINE_CLICK Tracking")
          )
        }

        val ad = state.ad
        // Looks the state up again by the ad's own hash; click tracking fires only if an entry
        // exists there.
        val st =
          videoManager.states[ad.hashCode()]
        // Log the tracking state for this ad
        Log.log("Starting tracking for : (" + ad.hashCode() + ") " + ad.title)
        Log.log(videoManager.states.size.toString() + " views are being tracked.")

        if (st != null) {
          try {
            st.tracker?.fireVideoTracking(st.ad.videoTracking.events.urls.click)
          } catch (t: Throwable) {
            CoreErrorReporting.addError(
              CoreCompositeError(t, "VideoClick Tracking")
            )
          }
        }
      }
      videoInjectable.previewImage.visibility = View.INVISIBLE
    }

    /**
     * Opens the ad-choices URL with ACTION_VIEW from the holder view's context; it is only
     * attached when that URL is non-null.
     */
    fun openAdChoices(data: NtvAdData, videoInjectable: NtvVideoAdInjectable, v: View?) {
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.adChoicesUrl))
      videoInjectable.view.context.startActivity(intent)
    }
  }
}

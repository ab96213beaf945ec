/*
 * Fills a native ad's views from its NtvAdData and wires up what happens when the ad is tapped.
 * isInjectableReusable sets the title, byline, preview text, images, date, sponsored indicators
 * and ad-choices icon. It then points the preview image's click listener and the whole view's
 * click listener at handleClick. handleClick first fires the click trackers and then branches on
 * the ad type: native ads open a landing page through the section adapter, display ads pass their
 * click-out URL to the adapter, and story ads start the story activity. A failure during injection
 * marks the data invalid and returns false, while a failure during a click is reported and logged.
 */
package net.sydalor.sdk.injector

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import com.bravevan.myapplication.utils.CustomTypefaceSpan
import com.sydalor.core.CoreCache
import com.sydalor.core.CoreCompositeError
import com.sydalor.core.CoreErrorReporting
import com.sydalor.core.CoreRequestService
import com.sydalor.core.Log
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import net.sydalor.sdk.NtvAdData
import net.sydalor.sdk.analytics.TrackableEventNotifier
import net.sydalor.sdk.injectable.NtvInjectable
import net.sydalor.sdk.injectable.NtvInjectableType
import net.sydalor.sdk.injectable.NtvNativeAdInjectable
import net.sydalor.sdk.section.NtvSectionConfig
import net.sydalor.sdk.stories.NtvStoryAdActivity
import net.sydalor.sdk.utils.NtvUtils

/**
 * Responsible for populating views in a {@link NtvNativeAdInjectable}
 * with the data from a {@link NtvAdData}.
 *
 * @param T the type of {@link NtvNativeAdInjectable} whose views to populate
 */
internal class NtvNativeAdInjector<T: NtvNativeAdInjectable>(injectClass: Class<in T>) : NtvBaseInjector<T>(injectClass) {

    /**
     * Returns true only if every step completes. A failed cast of the injectable, a null title on
     * a display ad, or a cached section of another type throws into the catch, which invalidates
     * the data.
     */
    override fun isInjectableReusable(injectable: NtvInjectable?, data: NtvAdData): Boolean {

        try {
            injectable as NtvNativeAdInjectable

            bindHolderViews(injectable, injectable.titleLabel)
            injectable.titleLabel.text = data.title
            if (data.adType == NtvAdData.AdType.DISPLAY) {
                val typeface = Typeface.createFromAsset(
                    injectable.titleLabel?.context?.assets,
                    "fonts/click_out_icon.ttf"
                )
                // The extra character sits at index title.length + 1. For a title "Tech" (length
                // 4) the string is "Tech " plus that character, and the span covers [5, 6), so
                // only the appended character is drawn with the font loaded from assets.
                val spannableString = SpannableString(data.title + " " + '\ue900')
                val customTypefaceSpan = CustomTypefaceSpan("icomoon", typeface)
                spannableString.setSpan(
                        customTypefaceSpan,
                        data.title!!.length + 1,
                        data.title!!.length + 2,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // Overwrites the plain title set above, so display ads show the spanned version.
                injectable.titleLabel.text = spannableString
            }

            val authorByline = if (injectable.shouldPrependAuthorByline) "By " + data.authorName else data.authorName
            injectable.authorLabel.text = authorByline
            injectable.previewTextLabel?.text = data.previewText

            // Resolved once at injection and captured by both click listeners, so a click uses the
            // section as it was at injection time.
            val section = CoreCache.getSectionFor(data.sectionUrl) as NtvSectionConfig

            injectable.previewImageView?.let {
                // The preview image is drawn with ASPECT_FILL and the author image with
                // ASPECT_FIT.
                NtvUtils.loadResizedImage(data.previewImageURL, it, NtvAdData.NtvCropMode.ASPECT_FILL, true)
                it.setOnClickListener { v -> handleClick(v, data, section) }
            }

            injectable.authorImageView?.let {
                NtvUtils.loadResizedImage(data.authorImageURL, it, NtvAdData.NtvCropMode.ASPECT_FIT, false)
            }

            //Set date
            injectable.dateLabel?.let {
                // The injectable's own formatDate takes priority. Only when it returns null is the
                // date formatted as a four-digit year, month and day joined by hyphens in the US
                // locale; a null date leaves the label text null.
                val dateFormat = injectable.formatDate(data.date) ?: data.date?.let { date -> SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) }
                it.text = dateFormat
            }

            injectable.displaySponsoredIndicators(shouldDisplay = true)

            injectable.adChoicesImageView?.let {
                // The icon is shown only when an ad-choices URL exists; otherwise GONE removes it
                // from layout, which also hides an icon left visible by an earlier ad in a reused
                // view.
                if (data.adChoicesUrl != null) {
                    it.visibility = View.VISIBLE
                    NtvUtils.loadResizedImage(
                            "https://cdn.example/adChoices.png",
                            it,
                            NtvAdData.NtvCropMode.ASPECT_FIT, false
                    )
                    it.isClickable = true

                    it.setOnClickListener {
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(data.adChoicesUrl))
                        // Opens the ad-choices URL with ACTION_VIEW from the injectable's view
                        // context; nothing starts if that context is null.
                        injectable.view.context?.startActivity(i)
                    }
                } else {
                    it.visibility = View.GONE
                }
            }

            // Make whole cell clickable
            injectable.view.setOnClickListener { v -> handleClick(v, data, section) }

            return true
        } catch (e: Exception) {
            Log.d("Failed to inject native article ad with class: ${injectClass.name}", e)
            data.setInvalid(e)
            return false
        }
    }

    /**
     * Trackers fire before any navigation, so a click is tracked even if the branch below fails or
     * returns early. Empty tracker strings are skipped, and each failing response is reported with
     * its own URL.
     */
    fun handleClick(v: View, data: NtvAdData, section: NtvSectionConfig) {
        try {
            data.coreAdData?.clickTrackers?.forEach {
                if (it.isNotEmpty()) {
                    CoreRequestService.request(it, null) { r ->
                        CoreErrorReporting.addResponseError(r, "Failed third party click tracker", it) }
                }
            }
            data.clickTrackerDFP?.let {
                if (it.isNotEmpty()) {
                    CoreRequestService.request(it, null) { r ->
                        CoreErrorReporting.addResponseError(r, "Failed GAM click tracker", it) }
                }
            }

            // Report the click to view tracking for rate type 4
            if (data.rateType == 4) TrackableEventNotifier.notifyViewEnded(v, data)

            when (data.adType) {
                NtvAdData.AdType.NATIVE -> {
                    // The landing-page injector's injectClass becomes the intent's target. The
                    // section URL and location identifier travel as the extras "sectionurl" and
                    // "id".
                    val injector = NtvInjectorService.getInjectorForTemplateType(NtvInjectableType.LANDING_PAGE, section, data.locationIdentifier)
                    val intent = Intent(v.context, injector?.injectClass)

                    intent.putExtra("sectionurl", data.sectionUrl)
                    intent.putExtra("id", data.locationIdentifier)

                    // Without a ViewGroup container the click is logged and ends here, after the
                    // trackers have already fired.
                    val viewGroup = data.coreAdData!!.container as? ViewGroup ?: null
                    if (viewGroup == null) {
                        Log.e("Invalid container for Acme Landing Page: $viewGroup")
                        return
                    }

                    //Set up container view for article
                    NtvInjectorService.containerRef = WeakReference(viewGroup)
                    //Launch landing page through adapter
                    data.sectionUrl?.let { section.adapter?.needsDisplayLandingPage(intent, it, viewGroup) }

                }
                // Acts only when section URL, article URL and container are all non-null;
                // otherwise the click does nothing beyond tracking.
                NtvAdData.AdType.DISPLAY -> {
                    val sectionUrl = data.sectionUrl
                    val articleUrl = data.sponsoredArticleURL
                    val viewGroup = data.coreAdData!!.container as? ViewGroup ?: null
                    if (sectionUrl != null && articleUrl != null && viewGroup != null) {
                        section.adapter?.needsDisplayClickOutURL(articleUrl, sectionUrl, viewGroup)
                    }
                }
                NtvAdData.AdType.STORY -> {
                    // Walk up the context wrappers to find the hosting activity
                    var context: Context? = v.context
                    var activity: Activity? = null
                    // Follows baseContext through ContextWrapper layers until an Activity is
                    // found, so a view inflated with a wrapped or themed context still reaches its
                    // host activity. The loop stops at a null or non-wrapper context.
                    while (context != null) {
                        if (context is Activity) {
                            activity = context
                            break
                        }
                        context = (context as? ContextWrapper)?.baseContext
                    }
                    // A scene transition is used only when an activity was found.
                    val options = activity?.let { ActivityOptions.makeSceneTransitionAnimation(it) }
                    // The story HTML and the data's hashCode are passed as extras to the story
                    // activity.
                    val intent = Intent(activity, NtvStoryAdActivity::class.java)
                        .putExtra("ntvStoryData", data.genericHtmlContent)
                        .putExtra("ntvStoryKey", data.hashCode())

                    // When no activity was found, this throws into the catch, so the error is
                    // reported and no story opens.
                    activity!!.startActivity(intent, options?.toBundle())
                }
                else -> {
                    // do nothing
                }
            }

        } catch (e: Exception) {
            // Errors are reported and logged but not rethrown, so a failing click does not
            // propagate to the host's click dispatch.
            CoreErrorReporting.addError(CoreCompositeError(e, "NativeAdInjector clickHandler"))
            Log.d("NativeAdInjector failed handle click", e)
        }
    }
}

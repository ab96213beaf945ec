/*
 * Shared setup for the ad SDK tests. It provides a lazily started ad server, a polling await,
 * showList to put an adapter on screen, and AdListAdapter, which acts as the SDK's section adapter
 * and records what the SDK reports. Attaching the adapter to a RecyclerView initialises the
 * section and registers TestNativeAd and TestVideoAd. Binding position 1 then asks the SDK to
 * place an ad, and the outcome arrives through didPlaceAdInView or didFailAd. Both ad classes
 * build on the platform's activity_list_item layout and add in code the views it lacks.
 */
package net.sydalor.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.networkcore.di.HostSetting
import com.sydalor.core.ConnectivityStatus
import java.time.Duration
import java.util.Date
import net.sydalor.sdk.injectable.NtvInjectable
import net.sydalor.sdk.injectable.NtvInjectableType
import net.sydalor.sdk.injectable.NtvNativeAdInjectable
import net.sydalor.sdk.injectable.NtvVideoAdInjectable
import net.sydalor.sdk.utils.NativoViewHolder
import net.sydalor.sdk.video.VideoPlaybackError
import net.sydalor.server.AdServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The ad server stand-in, with every host the SDK names pointed at it. */
val adServer: AdServer by lazy {
    // The first read starts the server and points every host in AdServer.HOSTS at its base URL.
    // Later reads return the same server without repointing.
    AdServer().start().also { server -> AdServer.HOSTS.forEach { HostSetting.point(it, server.baseUrl) } }
}

/** Lets the main looper and its clock run until condition holds. */
fun await(condition: () -> Boolean) {
    // The 15 seconds are wall time, not looper time. Each loop advances the looper clock 20 ms but
    // sleeps only 10 ms, so by the time-out the looper clock has moved up to about 30 s.
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        // The server's thread adds hits meanwhile: copy them (toList holds the list's lock) only on a time-out.
        if (System.currentTimeMillis() >= end) fail("timed out " + adServer.hits.toList().map { it.method + " " + it.path + " " + it.query })
        // Advancing the looper runs posted messages and delayed ones that fall due, including
        // results that background threads post to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // The real sleep gives the server and loader threads time to work before the next check.
        Thread.sleep(10)
    }
}

/** An activity showing the adapter's list, on a device whose network is up. */
fun showList(adapter: AdListAdapter): RecyclerView {
    // Reading adServer here makes sure the hosts are repointed before any SDK call.
    adServer
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    // The !! fails the test if Robolectric reports no active network. The SDK's callback is then
    // called directly, as the system would call it when a network appears.
    val network = activity.getSystemService(ConnectivityManager::class.java).activeNetwork
    ConnectivityStatus.networkCallback.onAvailable(network!!)
    // Setting the adapter calls onAttachedToRecyclerView, so the section is initialised before any
    // row is bound. Binding waits until the list is laid out in the activity.
    return RecyclerView(activity).also {
        it.layoutManager = LinearLayoutManager(activity)
        it.adapter = adapter
        activity.setContentView(it)
    }
}

/** A list of stories with an ad slot at position 1, set up the way the app's feed adapters do. */
class AdListAdapter(private val sectionUrl: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), NtvSectionAdapter {
    /**
     * Appended by didPlaceAdInView in call order. Tests call single() on it, so a second placement
     * fails them.
     */
    val placed = mutableListOf<Pair<NtvAdData, NtvInjectable>>()
    /**
     * Each didFailAd adds its location and error here. Either may be null, as the callback allows.
     */
    val failures = mutableListOf<Pair<Int?, Throwable?>>()
    private lateinit var recyclerView: RecyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        // The section is initialised with the list's context, and placeholder mode and both ad
        // classes are registered. All of this happens on every attach, before binding.
        NativoSDK.initSectionWithAdapter(this, sectionUrl, recyclerView.context)
        NativoSDK.enablePlaceholderMode(true)
        NativoSDK.registerClassForNativeAd(TestNativeAd::class.java)
        NativoSDK.registerClassForVideoAd(TestVideoAd::class.java)
    }

    /**
     * Three rows, where only position 1 has view type 1, the ad slot. Positions 0 and 2 are story
     * rows of type 0.
     */
    override fun getItemCount() = 3
    override fun getItemViewType(position: Int) = if (position == 1) 1 else 0

    /**
     * Type 1 gets a NativoViewHolder. Other types get a bare TextView holder, which
     * onBindViewHolder casts back to set its text.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) NativoViewHolder(context = parent.context) else object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The SDK receives the slot's view, the list as container, the section and the adapter
        // position. That position is what comes back as the location in the callbacks.
        if (holder is NativoViewHolder) NativoSDK.placeAdInView(holder.itemView, recyclerView, sectionUrl, position)
        else (holder.itemView as TextView).text = "Story $position"
    }

    override fun <T : NtvInjectable> registerInjectableClassForTemplateType(injectableType: NtvInjectableType, atLocation: Int?, inSection: String?): Class<T>? = null
    override fun didPlaceAdInView(view: View, adData: NtvAdData, injectable: NtvInjectable, atLocation: Int, inSection: String, container: ViewGroup) {
        placed += adData to injectable
    }
    /**
     * Assignment, fill, landing-page and click-out callbacks do nothing, since the tests look only
     * at placements and failures.
     */
    override fun didAssignAdToLocation(location: Int, adData: NtvAdData, inSection: String, container: ViewGroup) {}
    override fun didFailAd(inSection: String, atLocation: Int?, inView: View?, container: ViewGroup?, error: Throwable?) {
        failures += atLocation to error
    }
    override fun didReceiveAd(didGetFill: Boolean, inSection: String) {}
    override fun needsDisplayLandingPage(landingPageIntent: Intent, inSection: String, container: ViewGroup) {}
    override fun needsDisplayClickOutURL(url: String, inSection: String, container: ViewGroup) {}
}

/** A native ad row: the framework's icon-and-text item, with an author line added. */
class TestNativeAd : NtvNativeAdInjectable {
    /**
     * The lateinit views are set only in bindViews, and reading them before that throws.
     */
    override lateinit var view: View
    override lateinit var titleLabel: TextView
    override lateinit var authorLabel: TextView
    override var previewImageView: ImageView? = null
    override val dateLabel: TextView? = null
    override val previewTextLabel: TextView? = null
    override val authorImageView: ImageView? = null
    override val adChoicesImageView: ImageView? = null
    override val shouldPrependAuthorByline = true

    override fun bindViews(v: View) {
        view = v
        // activity_list_item has an ImageView with id icon and a TextView with id text1, used here
        // as the preview image and title.
        titleLabel = v.findViewById(android.R.id.text1)
        previewImageView = v.findViewById(android.R.id.icon)
        // The layout has no author view, so one is appended to its root. The cast requires a
        // ViewGroup root, which that layout's LinearLayout is.
        authorLabel = TextView(v.context).also { (v as ViewGroup).addView(it) }
    }

    override fun getLayout(context: Context) = android.R.layout.activity_list_item
    override fun displaySponsoredIndicators(shouldDisplay: Boolean) {}
    override fun formatDate(date: Date?): String? = null
}

/** A video ad row, its views made in code. */
class TestVideoAd : NtvVideoAdInjectable {
    override lateinit var view: View
    override lateinit var textureView: TextureView
    override lateinit var playButton: ImageView
    override lateinit var restartButton: ImageView
    override lateinit var previewImage: ImageView
    override lateinit var previewTextLabel: TextView
    override lateinit var titleLabel: TextView
    override lateinit var authorImageView: ImageView
    override lateinit var authorLabel: TextView
    override lateinit var dateLabel: TextView
    override lateinit var adChoicesImageView: ImageView
    override lateinit var progressBar: ProgressBar
    override lateinit var muteIndicator: ImageView
    override val shouldPrependAuthorByline = false

    override fun bindViews(v: View) {
        view = v
        val root = v as LinearLayout
        // add appends a child to the root and returns it with its own type, so each field receives
        // its new view in one expression. The children follow the layout's icon and text in the
        // order listed.
        fun <T : View> add(child: T) = child.also { root.addView(it) }
        titleLabel = v.findViewById(android.R.id.text1)
        previewImage = v.findViewById(android.R.id.icon)
        // A 200 by 150 size gives the texture view a nonzero area. The video test reports its
        // surface with the same size.
        textureView = add(TextureView(v.context)).also { it.layoutParams = LinearLayout.LayoutParams(200, 150) }
        playButton = add(ImageView(v.context))
        restartButton = add(ImageView(v.context))
        previewTextLabel = add(TextView(v.context))
        authorImageView = add(ImageView(v.context))
        authorLabel = add(TextView(v.context))
        dateLabel = add(TextView(v.context))
        adChoicesImageView = add(ImageView(v.context))
        progressBar = add(ProgressBar(v.context))
        muteIndicator = add(ImageView(v.context))
    }

    override fun getLayout(context: Context) = android.R.layout.activity_list_item
    /**
     * Sponsorship, date formatting and every playback callback are no-ops.
     */
    override fun displaySponsoredIndicators(isSponsored: Boolean) {}
    override fun formatDate(date: Date?): String? = null
    override fun onVideoPlaybackCompleted() {}
    override fun onVideoPlay() {}
    override fun onVideoPause() {}
    override fun onVideoEnteredFullscreen() {}
    override fun onVideoExitedFullscreen() {}
    override fun onVideoPlaybackError(error: VideoPlaybackError) {}
}

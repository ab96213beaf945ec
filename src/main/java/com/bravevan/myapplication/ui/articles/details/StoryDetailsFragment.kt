/*
 * Shows one story as a list in a RecyclerView and drives the screen from StoryDetailsViewModel's
 * LiveData. The view model is built with the "storyId" argument. onViewCreated wires the listeners
 * and observers, then calls viewModel.onCreate() to start loading. Each loaded story goes to
 * addContent, which swaps the loading and error panels for the list, sends view analytics, adds a
 * title row and submits the items. Login, subscriber and trial events are passed to the navigator.
 * When the view is destroyed, the binding is cleared and the shared ad banner is made visible
 * again.
 */
package com.bravevan.myapplication.ui.articles.details

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.data.restructure.analytics.Analytics
import com.bravevan.data.restructure.analytics.error.FirebaseLogs
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.data.restructure.ui.stories.StoryItemType
import com.bravevan.model.EmbedType
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.FragmentStoryDetailsBinding
import com.bravevan.myapplication.ui.navigation.AppViewModel
import com.bravevan.myapplication.utils.custom_view.DestroyListener
import com.bravevan.myapplication.utils.getNavigator
import com.bravevan.parsely.analytics.ParselyAnalyticsProvider
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class StoryDetailsFragment : Fragment() {

    /**
     * Set to null in onDestroyView. Every use goes through safe calls, so a callback that arrives
     * after the view is gone does nothing.
     */
    private var binding: FragmentStoryDetailsBinding? = null

    private val analytics: Analytics by inject()

    protected val firebaseLogs: FirebaseLogs by inject()

    protected val parselyAnalytics: ParselyAnalyticsProvider by inject()

    private val affiliateInfo: AffiliateInfo by inject()

    private val destroyListener = DestroyListener()

    private val viewModel: StoryDetailsViewModel by viewModel {
        // Runs lazily on first access. The `!!` throws if the fragment was created without a
        // "storyId" string argument.
        parametersOf(arguments?.getString("storyId")!!)
    }

    /**
     * Scoped to the activity, so the ad banner visibility set here is seen outside this fragment.
     */
    private val appViewModel: AppViewModel by activityViewModels()

    /**
     * Belongs to the fragment, not the view. addContent reads its itemCount to decide whether to
     * send view analytics.
     */
    val adapter = ArticleDetailsAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The single-argument inflate does not attach the layout to the container; the fragment
        // manager adds the returned root.
        binding = FragmentStoryDetailsBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_story_details, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ic_profile_btn -> {
                getNavigator().goToSettingsFragment()
            }
            R.id.item_share -> {
                shareStory()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        // Each emission is the new bookmark state: true logs an added bookmark and false logs a
        // removed one, both with the story URL.
        viewModel.toggleButton.observe(viewLifecycleOwner) {
            updatedBookmark(it)

            if (it) {
                analytics.bookmarkAdded(viewModel.getStoreyUrl())
                firebaseLogs.bookmarkAdded()
            } else {
                analytics.bookmarkRemoved(viewModel.getStoreyUrl())
                firebaseLogs.bookmarkRemoved()
            }
        }
        viewModel.successLiveData.observe(viewLifecycleOwner, this::addContent)
        viewModel.errorLiveData.observe(viewLifecycleOwner, this::handleError)
        viewModel.loadingLiveData.observe(viewLifecycleOwner, this::handleLoading)
        viewModel.showLogin.observe(viewLifecycleOwner) {
            getNavigator().showToLoginPromoBottomSheetDialog()
        }
        viewModel.showSubscriber.observe(viewLifecycleOwner) {
            getNavigator().callSubscriber()
        }
        // Stories blocked by the paywall are still tracked as viewed, flagged with behindPaywall =
        // true.
        viewModel.trackPaywallStory.observe(viewLifecycleOwner) { story ->
            trackStory(story, true)
        }
        viewModel.showTrialBlocker.observe(viewLifecycleOwner) {
            getNavigator().callTrial(null, null)
        }
        viewModel.showTrialReminder.observe(viewLifecycleOwner) {
            getNavigator().callTrialCounter()
        }

        binding?.swipeRefreshLayout?.setOnRefreshListener {
            viewModel.refreshArticle()
        }
        // Starts the first load. The retry button calls the same method again.
        viewModel.onCreate()
    }

    /**
     * A null story is ignored. Parsely is only told when the view model has a URL.
     */
    private fun trackStory(story: StoryItem?, behindPaywall: Boolean) {
        story?.let {
            analytics.articleViewed(it, requireActivity(), behindPaywall)
            firebaseLogs.articleViewedData(behindPaywall, it)
            viewModel.getStoreyUrl()?.let { url -> parselyAnalytics.articleViewed(url) }
        }
    }

    private fun initListeners() {
        binding?.buttonRetry?.setOnClickListener {
            binding?.linearLayoutError?.visibility = View.GONE
            viewModel.onCreate()
        }

        binding?.recyclerView?.adapter = adapter

        // When bookmarks are disabled, the button keeps its layout visibility and gets no click or
        // scroll handling.
        if (affiliateInfo.bookmarkedEnabled) {
            binding?.bookmarkBtn?.visibility = View.VISIBLE
            binding?.bookmarkBtn?.setOnClickListener { viewModel.toggleBookmark() }
            // The button hides while oldScrollY is negative and shows otherwise.
            binding?.recyclerView?.setOnScrollChangeListener { _, _, _, _, oldScrollY ->
                if (oldScrollY < 0) {
                    binding?.bookmarkBtn?.hide()
                } else {
                    binding?.bookmarkBtn?.show()
                }
            }
        }
    }

    private fun shareStory() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        // Sends plain text straight to ACTION_SEND, without wrapping it in a chooser.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, viewModel.getShareContent())
        sharingIntent.type = "text/plain"
        startActivity(sharingIntent)
    }

    private fun addContent(story: StoryItem) {
        binding?.loading?.visibility = View.GONE
        binding?.linearLayoutError?.visibility = View.GONE
        binding?.recyclerViewContainer?.visibility = View.VISIBLE
        binding?.recyclerView?.visibility = View.VISIBLE
        binding?.swipeRefreshLayout?.visibility = View.VISIBLE
        binding?.swipeRefreshLayout?.isRefreshing = false

        // Tracks the first load, or a story whose element count equals the current rows. For
        // example, after an earlier submit holding a title plus 5 elements (6 rows), a story with
        // 6 elements is tracked, but one with 5 is not.
        if (adapter.itemCount == 0) {
            trackStory(story, false)
        } else if (story.elements != null && adapter.itemCount == story.elements!!.size) {
            trackStory(story, false)
        }

        updatedBookmark(story.isSaved)

        // Runs before the list is submitted, so a YouTube embed hides the banner when the content
        // appears.
        checkYoutubeItem(story.elements!!)

        adapter.submitList(
            story.elements?.toMutableList()?.apply {
                // Row 0 is a copy of the whole story retyped as TITLE, so the adapter can draw the
                // header from the same item type.
                add(0, story.copy(type = StoryItemType.TITLE))
            }
        )
    }

    private fun checkYoutubeItem(elements: List<StoryItem>) {
        elements.forEach {
            // The first YouTube embed found hides the banner and ends the scan. Only onDestroyView
            // shows the banner again.
            if (it.type == StoryItemType.EMBED && it.embed?.type === EmbedType.YOUTUBE) {
                appViewModel.visibilityAdBanner.postValue(View.GONE)
                return
            }
        }
    }

    private fun updatedBookmark(isSaved: Boolean) {
        val icon = if (isSaved) {
            R.drawable.ic_baseline_bookmark_24
        } else {
            R.drawable.ic_baseline_bookmark_border_24
        }
        binding?.bookmarkBtn?.setImageResource(icon)
    }

    /**
     * Leaves the error panel, with its retry button, as the only visible state.
     */
    private fun handleError(throwable: Throwable) {
        binding?.loading?.visibility = View.GONE
        binding?.recyclerView?.visibility = View.GONE
        binding?.linearLayoutError?.visibility = View.VISIBLE
    }

    /**
     * Every emission switches to the loading state. addContent or handleError later switch away
     * from it.
     */
    private fun handleLoading(isLoading: Boolean) {
        binding?.loading?.visibility = View.VISIBLE
        binding?.recyclerView?.visibility = View.GONE
        binding?.linearLayoutError?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Analytics and the destroy listener are notified before the binding is dropped. The
        // banner is then restored in case checkYoutubeItem hid it.
        analytics.destroy()

        destroyListener.call()
        binding = null

        appViewModel.visibilityAdBanner.postValue(View.VISIBLE)
    }
}

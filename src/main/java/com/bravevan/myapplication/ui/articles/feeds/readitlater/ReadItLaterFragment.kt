/*
 * Lists the reader's saved stories from the read-later repository. onViewCreated checks sign-in
 * first. For a signed-in reader it sets up a FeedsAdapter, then a coroutine tied to the view
 * collects the repository's events into the progress bar, the empty label, the list and the error
 * view. Only after that does it ask the repository for a refresh. The binding lives from
 * onCreateView to onDestroyView, and the adapter's current list is what the story opener works
 * from.
 */
package com.bravevan.myapplication.ui.articles.feeds.readitlater

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.firebase.core.user.UserService
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.FragmentReadItLaterBinding
import com.bravevan.myapplication.ui.articles.feeds.adapter.FeedsAdapter
import com.bravevan.myapplication.ui.articles.feeds.openStory
import com.bravevan.myapplication.utils.navigator
import com.bravevan.networkcore.repository.NewsNetworkEvent
import com.bravevan.networkcore.repository.ReadLaterRepository
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/** The stories the signed-in reader saved; a reader not signed in is sent to the login prompt. */
class ReadItLaterFragment : Fragment() {

    private val readLaterRepository: ReadLaterRepository by inject()
    private val userService: UserService by inject()
    private val affiliateInfo: AffiliateInfo by inject()
    private var binding: FragmentReadItLaterBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentReadItLaterBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        // A signed-out reader gets no adapter and no event collection, so nothing else happens in
        // this view.
        if (!userService.isLoggedIn()) {
            binding.errorView.show(R.string.read_it_later_sign_in)
            navigator.showToLoginPromoBottomSheetDialog()
            return
        }
        // The opener reads the stories through currentStories at tap time, so it sees the list
        // that was submitted last.
        val adapter = FeedsAdapter(SECTION, { openStory(currentStories(), it, getString(R.string.read_it_later_title)) }, affiliateInfo)
        binding.bookmarkList.adapter = adapter
        // The repository keeps no last event: listen before asking for the list.
        viewLifecycleOwner.lifecycleScope.launch(start = CoroutineStart.UNDISPATCHED) {
            // The scope belongs to the view's lifecycle, so collection stops once the view is
            // destroyed, and the binding captured here is not touched afterwards.
            readLaterRepository.event.collect { event ->
                when (event) {
                    is NewsNetworkEvent.Loading -> binding.progressBar.visibility = if (event.isLoading) View.VISIBLE else View.GONE
                    is NewsNetworkEvent.ReadItLaterLoaded -> {
                        binding.errorView.hide()
                        // With zero saved stories, the empty label becomes visible while the error
                        // view is hidden and an empty list is submitted.
                        binding.emptyList.visibility = if (event.list.isEmpty()) View.VISIBLE else View.GONE
                        adapter.submitList(event.list)
                    }
                    is NewsNetworkEvent.ExceptionOccur -> binding.errorView.show(R.string.error_stories_not_loaded)
                    else -> {}
                }
            }
        }
        // This runs after the collector is already attached, so the loading and loaded events of
        // this refresh reach it.
        readLaterRepository.refreshReadItLaterList()
    }

    /**
     * This is null after onDestroyView or when the list holds another adapter. orEmpty turns that
     * into an empty list, and openStory then reduces it to the tapped story alone at position 0.
     */
    private fun currentStories() = (binding?.bookmarkList?.adapter as? FeedsAdapter)?.currentList.orEmpty()

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private companion object {
        /**
         * Passed to FeedsAdapter as its section id.
         */
        const val SECTION = "/readItLater"
    }
}

package com.bravevan.myapplication.ui.articles.feeds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.FragmentFeedsBinding
import com.bravevan.myapplication.ui.articles.feeds.adapter.FeedsAdapter
import com.bravevan.myapplication.utils.navigator
import com.bravevan.myapplication.utils.observe
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** The stories of one category (or the latest news), with their ad slots; pull to refresh. */
class FeedsFragment : Fragment() {

    private val args: FeedsFragmentArgs by navArgs()
    private val viewModel: FeedsViewModel by viewModel { parametersOf(args) }
    private val affiliateInfo: AffiliateInfo by inject()
    private var binding: FragmentFeedsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads once (ON_CREATE); pauses, resumes and destroys the banners with this screen.
        lifecycle.addObserver(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentFeedsBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        val adapter = FeedsAdapter(viewModel.getSectionId(), { openStory(viewModel.successLiveData.value.orEmpty(), it, args.categoryId.orEmpty()) }, affiliateInfo)
        binding.recyclerView.adapter = adapter
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.onCreate() }
        // A view made again (back from an article) shows the list already loaded.
        viewModel.successLiveData.value?.let(adapter::submitList)

        viewLifecycleOwner.observe(viewModel.progressLiveData) { loading ->
            binding.progressBar.visibility = if (loading && adapter.itemCount == 0) View.VISIBLE else View.GONE
            if (!loading) binding.swipeRefreshLayout.isRefreshing = false
        }
        viewLifecycleOwner.observe(viewModel.successLiveData) { stories ->
            binding.errorView.hide()
            adapter.submitList(stories)
        }
        viewLifecycleOwner.observe(viewModel.errorLiveData) {
            viewModel.hide()
            binding.errorView.show(R.string.error_stories_not_loaded)
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}

/** Opens item among the stories of the list (ads left out), so that the reader can swipe on. */
internal fun Fragment.openStory(list: List<StoryItem>, item: StoryItem, title: String) {
    val ids = list.mapNotNull { it.id }.distinct().let { if (item.id in it) it else listOfNotNull(item.id) }
    navigator.goToArticleDetailsFragment(ids.toTypedArray(), ids.indexOf(item.id).coerceAtLeast(0), title)
}

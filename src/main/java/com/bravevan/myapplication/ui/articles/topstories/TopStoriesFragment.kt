/*
 * Shows the home stories with TopStoriesAdapter. Its rows either open an article through
 * openArticle or open a promo URL in the web view screen. The view model is built from the
 * parentId and categoryId navigation args and is added as an observer of the fragment's lifecycle.
 * Swipe to refresh calls its refresh. The success and error observers end the refresh spinner, and
 * the progress observer shows the progress bar only while the list is empty.
 */
package com.bravevan.myapplication.ui.articles.topstories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.data.restructure.ui.stories.StoryItemType
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.FragmentTopStoriesBinding
import com.bravevan.myapplication.utils.navigator
import com.bravevan.myapplication.utils.observe
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/** Home: the top stories river, with its ad slots; pull to refresh. */
class TopStoriesFragment : Fragment() {

    private val args: TopStoriesFragmentArgs by navArgs()
    private val viewModel: TopStoriesViewModel by viewModel { parametersOf(args.parentId, args.categoryId) }
    private var binding: FragmentTopStoriesBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentTopStoriesBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        // A null sectionUrl becomes an empty string for the adapter.
        val adapter = TopStoriesAdapter(viewModel.sectionUrl.orEmpty(), ::openArticle) { url -> navigator.goToWebviewFragment(url) }
        binding.recyclerView.adapter = adapter
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.refresh() }
        // This runs each time a view is made. Adding the same observer to the same Lifecycle again
        // is ignored, so the view model is not registered twice.
        lifecycle.addObserver(viewModel)

        viewLifecycleOwner.observe(viewModel.progressLiveData) { loading ->
            binding.progressBar.visibility = if (loading && adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
        viewLifecycleOwner.observe(viewModel.successLiveData) { stories ->
            binding.swipeRefreshLayout.isRefreshing = false
            adapter.submitList(stories)
        }
        viewLifecycleOwner.observe(viewModel.errorLiveData) {
            // An error ends both indicators but submits nothing, so a failed refresh keeps the
            // stories already shown.
            binding.swipeRefreshLayout.isRefreshing = false
            binding.progressBar.visibility = View.GONE
        }
    }

    /** Opens the story among all the stories of the list, so that the reader can swipe on. */
    private fun openArticle(item: StoryItem) {
        // Works from the view model's stories rather than the adapter's list, and leaves out ad
        // rows, native ad rows and rows with no id.
        val stories = viewModel.stories.orEmpty().filter { it.id != null && it.type != StoryItemType.AD && it.type != StoryItemType.NATIVO }
        val all = stories.mapNotNull { it.id }.distinct()
        // With ids a, b, a, c, the list becomes [a, b, c] and tapping b opens position 1. A tapped
        // id that is not in the list opens alone at position 0. A null id gives an empty array,
        // and indexOf's -1 is raised to 0 by coerceAtLeast.
        val ids = if (item.id in all) all else listOfNotNull(item.id)
        findNavController().navigate(
            TopStoriesFragmentDirections.actionStoriesFragmentToStoryDetailsFragment(
                ids.toTypedArray(), ids.indexOf(item.id).coerceAtLeast(0), getString(R.string.nav_top_stories)
            )
        )
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}

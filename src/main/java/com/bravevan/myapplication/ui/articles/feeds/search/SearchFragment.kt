/*
 * Runs searches through SearchViewModel and shows the results in a FeedsAdapter. Submitting in the
 * search view hands the trimmed term to the view model, and a blank text empties the list. Three
 * LiveData observers, bound to the view's lifecycle, then drive the progress bar, the list and the
 * error view. The error view starts with the empty-term message, and each later state replaces its
 * text or hides it.
 */
package com.bravevan.myapplication.ui.articles.feeds.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.fragment.app.Fragment
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.FragmentSearchBinding
import com.bravevan.myapplication.ui.articles.feeds.adapter.FeedsAdapter
import com.bravevan.myapplication.ui.articles.feeds.openStory
import com.bravevan.myapplication.utils.observe
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Stories found by a term; the error view stands for an empty term, no hit or a failed search. */
class SearchFragment : Fragment() {

    private val viewModel: SearchViewModel by viewModel()
    private val affiliateInfo: AffiliateInfo by inject()
    private var binding: FragmentSearchBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentSearchBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        // The opener takes its list from successLiveData at tap time, not from the adapter.
        val adapter = FeedsAdapter(SECTION, { openStory(viewModel.successLiveData.value.orEmpty(), it, getString(R.string.search_title)) }, affiliateInfo)
        binding.recyclerViewSearchResults.adapter = adapter
        // Until the first result or error arrives, the error view holds the empty-term message.
        binding.errorView.show(R.string.search_empty_term)
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null query stays null through the safe trim, and the view model receives null.
                viewModel.onSearch(query?.trim())
                binding.searchView.clearFocus()
                // Returning true marks the submit as handled, so the SearchView does not run its
                // default search action.
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Only a blank text resets the screen. Typing other text starts no search, because
                // searches run on submit only.
                if (newText.isNullOrBlank()) {
                    adapter.submitList(emptyList())
                    binding.errorView.show(R.string.search_empty_term)
                }
                // Returning false leaves the SearchView free to do its default handling, such as
                // showing suggestions.
                return false
            }
        })

        viewLifecycleOwner.observe(viewModel.progressLiveData) { loading ->
            binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        }
        viewLifecycleOwner.observe(viewModel.successLiveData) { stories ->
            if (stories.isEmpty()) binding.errorView.show(R.string.search_no_hit) else binding.errorView.hide()
            adapter.submitList(stories)
        }
        viewLifecycleOwner.observe(viewModel.errorLiveData) {
            // Earlier results are cleared before the failure message is shown, so old hits never
            // appear under it.
            adapter.submitList(emptyList())
            binding.errorView.show(R.string.error_stories_not_loaded)
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private companion object {
        const val SECTION = "/search"
    }
}

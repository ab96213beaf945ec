/*
 * Feeds a ViewPager2 with one StoryDetailsFragment page per id in ids, in array order.
 */
package com.bravevan.myapplication.ui.articles.details.swipe

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bravevan.myapplication.ui.articles.details.StoryDetailsFragment

/** One StoryDetailsFragment page per story id. */
class StoriesDetailsAdapter(fragment: Fragment, private val ids: Array<String>) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = ids.size

    /**
     * The id travels in the arguments under storyId. FragmentStateAdapter can recreate pages
     * later, and the arguments survive that.
     */
    override fun createFragment(position: Int): Fragment =
        StoryDetailsFragment().apply { arguments = bundleOf("storyId" to ids[position]) }
}

/*
 * Shows the stories named in the navigation arguments in a swipeable ViewPager2, opening at the
 * requested position, and reports page changes to analytics as next or previous swipes. The
 * page-change callback keeps the latest scroll state and the last seen position in two fields. It
 * compares each new position with the stored one to pick the direction.
 */
package com.bravevan.myapplication.ui.articles.details.swipe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.bravevan.data.restructure.analytics.Analytics
import com.bravevan.myapplication.databinding.FragmentStoriesDetailsBinding
import org.koin.android.ext.android.inject

class StoriesDetailsFragment : Fragment() {
  private lateinit var binding: FragmentStoriesDetailsBinding
  private val args: StoriesDetailsFragmentArgs by navArgs()
  private val analytics: Analytics by inject()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = FragmentStoriesDetailsBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.viewPager.apply {
      adapter = StoriesDetailsAdapter(this@StoriesDetailsFragment, args.ids)
    }
    // Jumps straight to the start page with no animation, before the callback is registered.
    binding.viewPager.setCurrentItem(args.position, false)

    binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
      ) {
        // Report a swipe only when the page changed during an active scroll
        if (prevPosition != -1 && position != prevPosition) {
          // Only changes seen while a scroll is dragging or settling count; changes while idle are
          // ignored.
          if (globalState != ViewPager2.SCROLL_STATE_IDLE) {
            // A higher position means moving forward. For example, going from 2 to 3 reports a
            // next swipe for ids[3].
            if (prevPosition < position) {
              onPageSwipeLeft(args.ids[position])
            } else {
              onPageSwipeRight(args.ids[position])
            }
          }
        }
        // Stored on every call, so the first call, while the value is still -1, only records a
        // position and reports nothing.
        prevPosition = position
      }

      override fun onPageScrollStateChanged(state: Int) {
        globalState = state
      }
    })
  }

  private fun onPageSwipeLeft(id: String) {
    analytics.articleSwipeNext(requireActivity(), id)
  }

  private fun onPageSwipeRight(id: String) {
    analytics.articleSwipePrev(requireActivity(), id)
  }

  /**
   * Written by onPageScrollStateChanged and read by onPageScrolled.
   */
  private var globalState = ViewPager2.SCROLL_STATE_IDLE

  private var prevPosition = -1

}

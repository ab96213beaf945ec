/*
 * Binds an ad row that holds the story item's ad widget. On each bind it logs the ad as visible
 * with the current time. It sizes both the widget and the row's container, turns on forced dark
 * rendering in dark mode, and then adds the widget to the container.
 */
package com.bravevan.myapplication.ui.articles.details.viewholders

import androidx.webkit.WebSettingsCompat
import com.bravevan.data.restructure.analytics.Analytics
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.extention.isDarkMode
import com.bravevan.myapplication.databinding.RowTaboolaAdItemBinding
import com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder.BaseFeedViewHolder
import com.taboola.android.utils.SdkDetailsHelper
import java.util.Date
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class TaboolaViewHolder(val binding: RowTaboolaAdItemBinding) :
  BaseFeedViewHolder(binding.root), KoinComponent {
  private val analytics: Analytics by inject()

  override fun bind(item: StoryItem) {
    try {
      analytics.adVisible(Date())
      // Sets the height to twice the display height, so a 1920 px display gives 3840 px. A null
      // widget or null layout params skips this.
      item.taboolaWidget?.layoutParams?.height = SdkDetailsHelper.getDisplayHeight(itemView.context) * 2
      binding.mainLayout.layoutParams.height =
        SdkDetailsHelper.getDisplayHeight(itemView.context) * 2
      if (binding.root.context.isDarkMode) {
        // Runs only when the widget and its settings are non-null.
        item.taboolaWidget?.settings?.let {
          WebSettingsCompat.setForceDark(
            it,
            WebSettingsCompat.FORCE_DARK_ON
          )
        }
      }
      // addView throws IllegalStateException if the widget already has a parent. The catch logs
      // this, and the analytics call and height changes made above are kept.
      binding.mainLayout.addView(item.taboolaWidget)
    } catch (e: IllegalStateException) {
      Timber.d("taboola exception ${e.localizedMessage}")
    }
  }
}

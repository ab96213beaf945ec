/*
 * Binds a promo story row: it shows the premium badge for premium or premium-tagged items, prefers
 * the call-to-action headline, and sends taps either to openPromo with the promo URL or to
 * openArticle with the story.
 */
package com.bravevan.myapplication.ui.articles.topstories.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.myapplication.databinding.RowPromoItemBinding
import com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder.BaseFeedViewHolder

class PromoViewHolder(
    val binding: RowPromoItemBinding,
    val openArticle: (StoryItem) -> Unit,
    val openPromo: (String) -> Unit
) : BaseFeedViewHolder(binding.root) {

    override fun bind(item: StoryItem) {
        binding.item = item
        binding.executePendingBindings()

        if (item.isPremium == true || item.isPremiumTags) {
            binding.premiumLayout.layout.visibility = View.VISIBLE
        } else {
            binding.premiumLayout.layout.visibility = View.GONE
        }
        // Falls back to the story headline only when ctaHeadline is null; an empty ctaHeadline is
        // shown as it is.
        binding.textViewHeadline.text = item.ctaHeadline ?: item.headline

        itemView.setOnClickListener {
            // Taps on a row with no adapter position are ignored.
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                // A null or blank ctaUrl opens the story itself; any other value goes to
                // openPromo.
                if (item.ctaUrl.isNullOrBlank()) {
                    openArticle(item)
                } else {
                    openPromo(item.ctaUrl!!)
                }
            }
        }
    }
}

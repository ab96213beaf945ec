/*
 * Binds a secondary story row in two modes. For Alabama-app items the badge area can show only the
 * lede marker, or else the label. For other items, premium tags take the badge and hide the label.
 * It then fills the author and date line and shows the summary only for SECONDARY items. On
 * tablets it also inflates one linkified, tappable sub-headline row per secondary item into
 * listItem, and every tap goes through openArticle.
 */
package com.bravevan.myapplication.ui.articles.topstories.viewholders

import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.data.restructure.ui.stories.StoryItemType
import com.bravevan.data.restructure.utils.Screens
import com.bravevan.extention.getLinkColor
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.RowSecondaryItemBinding
import com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder.BaseFeedViewHolder
import com.bravevan.myapplication.utils.custom_view.linkify.LinkTransformationMethod

class SecondaryViewHolder(
    val binding: RowSecondaryItemBinding,
    val openArticle: (StoryItem) -> Unit,
) : BaseFeedViewHolder(binding.root) {

    override fun bind(item: StoryItem) {
        binding.item = item
        // Reset to visible first because rows are recycled and the Alabama branch hides this
        // image.
        binding.premiumLayout.apply {
            imageView2.visibility = View.VISIBLE
        }

        // Badge and label are hidden first, then at most one comes back; the lede marker wins over
        // the label.
        if (item.isAlabamaApp) {
            binding.premiumLayout.apply {
                imageView2.visibility = View.GONE
                layout.visibility = View.GONE
            }
            binding.textViewLabel.visibility = View.GONE

            if (item.isShowLade) {
                binding.premiumLayout.apply {
                    layout.visibility = View.VISIBLE
                    textView2.text = "FROM THE LEDE"
                }
            } else {
                if (!item.label.isNullOrBlank()) {
                    binding.textViewLabel.visibility = View.VISIBLE
                    binding.textViewLabel.text = item.label
                }
            }

        } else {
            // Both visibilities are set in every branch here so a recycled row never keeps the
            // previous item's badge or label.
            if (item.isPremiumTags) {
                binding.premiumLayout.layout.visibility = View.VISIBLE
                binding.textViewLabel.visibility = View.GONE
            } else {
                binding.premiumLayout.layout.visibility = View.GONE
                if(!item.label.isNullOrBlank())
                {
                    binding.textViewLabel.visibility = View.VISIBLE
                    binding.textViewLabel.text = item.label
                }else{
                    binding.textViewLabel.visibility = View.GONE
                }
            }
        }

        // Authors and relative date are merged into one line through the label_author_and_date
        // format string.
        binding.textViewAuthor.text = binding.root.context.getString(R.string.label_author_and_date,
            item.authors,
            item.relativeTimeSpanDisplayDate
        )
        binding.executePendingBindings()

        // Only SECONDARY items show the summary.
        if (item.type == StoryItemType.SECONDARY) {
            binding.textViewSummary.visibility = View.VISIBLE
        } else {
            binding.textViewSummary.visibility = View.GONE
        }

        binding.mainLayout.setOnClickListener {
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                openArticle(item)
            }
        }

        // Hidden on phones and for an empty list; a null list on a tablet shows the container with
        // no rows added.
        if (item.secondaryItems?.isEmpty() == true || !Screens.isTablet()) {
            binding.listItem.visibility = View.GONE
        } else {
            binding.listItem.visibility = View.VISIBLE
            // Clearing first keeps a rebind from stacking sub-rows left over from an earlier item.
            binding.listItem.removeAllViews()
            val inflater = LayoutInflater.from(binding.root.context)

            item.secondaryItems?.forEach { secondaryStoryItem ->
                val inflate = inflater.inflate(R.layout.row_lead_sub_story_tablet, null)
                val textview = inflate.findViewById(R.id.text_view_description) as TextView
                // The link transformation and LinkMovementMethod make links in the headline text
                // clickable.
                textview.transformationMethod = LinkTransformationMethod()
                textview.movementMethod = LinkMovementMethod.getInstance()
                textview.text = secondaryStoryItem.headLineWithKey(textview.context)
                textview.setLinkTextColor(binding.root.context.getLinkColor())
                // A tap on the sub-row text opens that sub-story, not the parent item.
                textview.setOnClickListener {
                    openArticle(secondaryStoryItem)
                }


                // Resolves the theme's selectableItemBackground so each sub-row gives touch
                // feedback.
                val outValue = TypedValue()
                binding.root.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                textview.setBackgroundResource(outValue.resourceId)
                binding.listItem.addView(inflate)
            }
        }
    }
}

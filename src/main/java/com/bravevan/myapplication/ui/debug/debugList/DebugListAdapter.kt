/*
 * Feeds a RecyclerView of debug rows from a fixed list of DebugItem objects. getItemViewType picks
 * an integer type from the runtime class of each item. onCreateViewHolder then inflates the
 * matching layout and wraps it in a view holder, and onBindViewHolder hands the item to that
 * holder's bind. The click callbacks given to the constructor go into holders only when the
 * holders are created, so a holder keeps the same callbacks however often it is rebound. The
 * companion constants are the only link between the two when blocks, so they must stay distinct
 * and agree on both sides.
 */
package com.bravevan.myapplication.ui.debug.debugList

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.DebugAffiliateButtonBinding
import com.bravevan.myapplication.databinding.DebugBcidItemBinding
import com.bravevan.myapplication.databinding.DebugCampaignButtonBinding
import com.bravevan.myapplication.databinding.DebugFcmItemBinding
import com.bravevan.myapplication.databinding.DebugGoToDetailsBinding
import com.bravevan.myapplication.databinding.DebugMuidItemBinding
import com.bravevan.myapplication.databinding.DebugSegmentItemBinding
import com.bravevan.myapplication.databinding.DebugSeparateBinding
import com.bravevan.myapplication.databinding.DebugShowCounterBinding
import com.bravevan.myapplication.databinding.DebugShowTrialBinding
import com.bravevan.myapplication.databinding.DebugUpdateTrialsDateBinding
import com.bravevan.myapplication.ui.debug.debugList.viewholder.AffiliateViewHolder
import com.bravevan.myapplication.ui.debug.debugList.viewholder.BCIDViewHolder
import com.bravevan.myapplication.ui.debug.debugList.viewholder.BaseFeedViewHolder
import com.bravevan.myapplication.ui.debug.debugList.viewholder.CampaignListViewHolder
import com.bravevan.myapplication.ui.debug.debugList.viewholder.FcmViewHolder
import com.bravevan.myapplication.ui.debug.debugList.viewholder.GoStoryDetailsViewHolder
import com.bravevan.myapplication.ui.debug.debugList.viewholder.LineViewHolder
import com.bravevan.myapplication.ui.debug.debugList.viewholder.MUIDViewHolder
import com.bravevan.myapplication.ui.debug.debugList.viewholder.SegmentsViewHolder
import com.bravevan.myapplication.ui.debug.debugList.viewholder.ShowCounterViewHolder
import com.bravevan.myapplication.ui.debug.debugList.viewholder.ShowTrialViewHolder
import com.bravevan.myapplication.ui.debug.debugList.viewholder.TrialDatesViewHolder

/**
 * The adapter keeps values as given and never changes it. It calls none of the nine function
 * parameters itself; they are handed to the rows that have buttons, and the trial-date row gets
 * four of them.
 */
class DebugListAdapter(
    private val values: List<DebugItem>,
    private val openDebugItem: (DebugItem) -> Unit,
    private val openStringDebugItem: (String) -> Unit,
    private val openCounter: () -> Unit,
    private val openTrial: () -> Unit,
    private val reset: () -> Unit,
    private val resetDate: () -> Unit,
    private val resetComplete: (Long) -> Unit,
    private val deleteTrial: () -> Unit
) : RecyclerView.Adapter<BaseFeedViewHolder>() {

    /**
     * Builds a holder for a type that getItemViewType returned. Each branch inflates with
     * attachToRoot false because RecyclerView adds the row to its parent itself; the parent is
     * still passed so that the layout's params are resolved against it. Type 2 and any value not
     * listed fall through to the else branch and become a separator line.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseFeedViewHolder {
        return when (viewType) {
            // For example, a BcIDItem gets type 10 from getItemViewType, so this branch inflates
            // debug_bcid_item and builds its holder with no callback.
            BLUECONIC_HOLDER -> BCIDViewHolder(
                DebugBcidItemBinding.bind(LayoutInflater.from(parent.context)
                    .inflate(R.layout.debug_bcid_item, parent, false))
            )
            MUID_HOLDER -> MUIDViewHolder(
                DebugMuidItemBinding.bind(LayoutInflater.from(parent.context)
                    .inflate(R.layout.debug_muid_item, parent, false))
            )
            SEGMENT_HOLDER -> SegmentsViewHolder(
                DebugSegmentItemBinding.bind(LayoutInflater.from(parent.context)
                    .inflate(R.layout.debug_segment_item, parent, false))
            )
            FCM_HOLDER -> FcmViewHolder(
                DebugFcmItemBinding.bind(LayoutInflater.from(parent.context)
                    .inflate(R.layout.debug_fcm_item, parent, false))
            )
            // Only the trial-date row receives four callbacks, and resetComplete is the one among
            // them that takes an argument, a Long.
            TRIAL_DATE -> TrialDatesViewHolder(
                DebugUpdateTrialsDateBinding.bind(
                    LayoutInflater.from(
                        parent.context
                    )
                        .inflate(R.layout.debug_update_trials_date, parent, false)
                ),
                reset,
                resetDate,
                resetComplete,
                deleteTrial
            )
            // The affiliate and campaign rows are both given the same openDebugItem callback.
            AFFILIATE_HOLDER -> AffiliateViewHolder(
                DebugAffiliateButtonBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.debug_affiliate_button, parent, false)
                ),
                openDebugItem
            )
            TRIAL -> ShowTrialViewHolder(
                DebugShowTrialBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.debug_show_trial, parent, false)
                ),
                openTrial
            )
            TRIAL_COUNTER -> ShowCounterViewHolder(
                DebugShowCounterBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.debug_show_counter, parent, false)
                ),
                openCounter
            )
            CAMPAIGN_LIST_HOLDER -> CampaignListViewHolder(
                DebugCampaignButtonBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.debug_campaign_button, parent, false)
                ),
                openDebugItem
            )
            // The story-details row is the only one given openStringDebugItem, which takes a
            // String instead of a DebugItem.
            STORY_DETAILS_HOLDER -> GoStoryDetailsViewHolder(
                DebugGoToDetailsBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.debug_go_to_details, parent, false)
                ),
                openStringDebugItem
            )
            else -> LineViewHolder(
                DebugSeparateBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.debug_separate, parent, false)
                )
            )
        }
    }
    /**
     * The holder at this position was created for the view type of this same item, so bind
     * receives the item class that the holder's type was chosen from.
     */
    override fun onBindViewHolder(holder: BaseFeedViewHolder, position: Int) {
        holder.bind(values[position])
    }
    /**
     * The count is read from values.size on every call, so it always equals the length of the list
     * that was passed in.
     */
    override fun getItemCount(): Int {
        return values.size
    }
    /**
     * Maps each item class to a view type. The when checks its branches in order and the first
     * match wins, so a class that passes more than one is-check gets the earlier type. Any other
     * DebugItem subclass falls back to LINE_HOLDER and shows as a separator.
     */
    override fun getItemViewType(position: Int): Int {
        return when (values[position]) {
            is DebugSeparate -> LINE_HOLDER
            is DebugGoToStory -> STORY_DETAILS_HOLDER
            is DebugGoToCampaign -> CAMPAIGN_LIST_HOLDER
            is DebugGoToAffiliateList -> AFFILIATE_HOLDER
            is ShowCounter -> TRIAL_COUNTER
            is ShowTrial -> TRIAL
            is UpdateTrialDate -> TRIAL_DATE
            is FirebaseTokenItem -> FCM_HOLDER
            is SegmentBlueConicItem -> SEGMENT_HOLDER
            is MUIDTokenItem -> MUID_HOLDER
            is BcIDItem -> BLUECONIC_HOLDER
            else -> LINE_HOLDER
        }
    }
    /**
     * These are the view type ids. LINE_HOLDER has no branch of its own in onCreateViewHolder and
     * is served by the else branch there.
     */
    companion object {
        const val CAMPAIGN_LIST_HOLDER = 0
        const val STORY_DETAILS_HOLDER = 1
        const val LINE_HOLDER = 2
        const val AFFILIATE_HOLDER = 3
        const val TRIAL_COUNTER = 4
        const val TRIAL = 5
        const val TRIAL_DATE = 6
        const val FCM_HOLDER = 7
        const val SEGMENT_HOLDER = 8
        const val MUID_HOLDER = 9
        const val BLUECONIC_HOLDER = 10
    }
}

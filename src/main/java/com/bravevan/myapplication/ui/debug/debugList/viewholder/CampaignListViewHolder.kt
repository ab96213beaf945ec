/*
 * A debug-list row that hands its bound DebugItem to the open callback when tapped; nothing from
 * the item is displayed.
 */
package com.bravevan.myapplication.ui.debug.debugList.viewholder

import com.bravevan.myapplication.databinding.DebugCampaignButtonBinding
import com.bravevan.myapplication.ui.debug.debugList.DebugItem

class CampaignListViewHolder(val binding: DebugCampaignButtonBinding, val open: (DebugItem) -> Unit) :
    BaseFeedViewHolder(binding.root) {
    override fun bind(debugItem: DebugItem) {
        binding.root.setOnClickListener { open(debugItem) }
    }
}

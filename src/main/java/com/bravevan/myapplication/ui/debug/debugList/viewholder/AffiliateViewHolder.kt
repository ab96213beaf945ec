/*
 * A debug-list row that passes its bound DebugItem to the open callback when tapped; it displays
 * nothing from the item.
 */
package com.bravevan.myapplication.ui.debug.debugList.viewholder

import com.bravevan.myapplication.databinding.DebugAffiliateButtonBinding
import com.bravevan.myapplication.ui.debug.debugList.DebugItem

class AffiliateViewHolder(val binding: DebugAffiliateButtonBinding, val open: (DebugItem) -> Unit) :
    BaseFeedViewHolder(binding.root) {
    override fun bind(debugItem: DebugItem) {
        binding.root.setOnClickListener { open(debugItem) }
    }
}

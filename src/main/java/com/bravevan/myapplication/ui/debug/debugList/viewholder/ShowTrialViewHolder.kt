/*
 * A debug-list row whose tap calls open with no argument; the bound item is not read.
 */
package com.bravevan.myapplication.ui.debug.debugList.viewholder

import com.bravevan.myapplication.databinding.DebugShowTrialBinding
import com.bravevan.myapplication.ui.debug.debugList.DebugItem

class ShowTrialViewHolder(val binding: DebugShowTrialBinding, val open: () -> Unit) :
    BaseFeedViewHolder(binding.root) {
    override fun bind(debugItem: DebugItem) {
        binding.root.setOnClickListener { open() }
    }
}

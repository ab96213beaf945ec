/*
 * A debug-list row whose tap calls open with no argument; the bound item is never read.
 */
package com.bravevan.myapplication.ui.debug.debugList.viewholder

import com.bravevan.myapplication.databinding.DebugShowCounterBinding
import com.bravevan.myapplication.ui.debug.debugList.DebugItem

class ShowCounterViewHolder(val binding: DebugShowCounterBinding, val open: () -> Unit) :
    BaseFeedViewHolder(binding.root) {
    override fun bind(debugItem: DebugItem) {
        binding.root.setOnClickListener { open() }
    }
}

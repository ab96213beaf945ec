/*
 * A debug-list row with a text field and a button. The button passes the typed story id or link to
 * open, after trimming surrounding whitespace.
 */
package com.bravevan.myapplication.ui.debug.debugList.viewholder

import com.bravevan.myapplication.databinding.DebugGoToDetailsBinding
import com.bravevan.myapplication.ui.debug.debugList.DebugItem

class GoStoryDetailsViewHolder(val binding: DebugGoToDetailsBinding, val open: (String) -> Unit) :
    BaseFeedViewHolder(binding.root) {
    override fun bind(debugItem: DebugItem) {
        binding.goToStory.setOnClickListener { open(binding.storyId.text.toString().trim()) }
    }
}

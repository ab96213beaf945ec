/*
 * Shows the id of an MUIDTokenItem in a debug list row.
 */
package com.bravevan.myapplication.ui.debug.debugList.viewholder

import com.bravevan.myapplication.databinding.DebugMuidItemBinding
import com.bravevan.myapplication.ui.debug.debugList.DebugItem
import com.bravevan.myapplication.ui.debug.debugList.MUIDTokenItem

class MUIDViewHolder(val binding: DebugMuidItemBinding) :
    BaseFeedViewHolder(binding.root) {

    override fun bind(item: DebugItem) {
        // Requires an MUIDTokenItem; any other DebugItem makes this cast throw ClassCastException.
        binding.muidId.text = (item as MUIDTokenItem).id
    }
}

/*
 * Shows a BcIDItem's id in a debug list row, and the copy button puts the shown text on the
 * clipboard and confirms with a snackbar.
 */
package com.bravevan.myapplication.ui.debug.debugList.viewholder

import com.bravevan.myapplication.databinding.DebugBcidItemBinding
import com.bravevan.myapplication.ui.debug.debugList.BcIDItem
import com.bravevan.myapplication.ui.debug.debugList.DebugItem
import com.google.android.material.snackbar.Snackbar

class BCIDViewHolder(val binding: DebugBcidItemBinding) :
    BaseFeedViewHolder(binding.root) {

    override fun bind(debugItem: DebugItem) {
        if (debugItem is BcIDItem) {
            binding.bcidToken.text = debugItem.id
        }
        // Copies the label's current text rather than the item field, so a row bound to a
        // non-BcIDItem copies whatever text the view last held.
        binding.copyToken.setOnClickListener { view ->
            view.context.copyToClipboard(binding.bcidToken.text)
            Snackbar.make(binding.root, "Blueconic Copied", Snackbar.LENGTH_LONG).show()
        }
    }
}

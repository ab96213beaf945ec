/*
 * Shows the segments of a SegmentBlueConicItem as one string in a debug row, and its copy button
 * puts that text on the clipboard with a snackbar.
 */
package com.bravevan.myapplication.ui.debug.debugList.viewholder

import com.bravevan.myapplication.databinding.DebugSegmentItemBinding
import com.bravevan.myapplication.ui.debug.debugList.DebugItem
import com.bravevan.myapplication.ui.debug.debugList.SegmentBlueConicItem
import com.google.android.material.snackbar.Snackbar

class SegmentsViewHolder(val binding: DebugSegmentItemBinding) :
    BaseFeedViewHolder(binding.root) {

    override fun bind(debugItem: DebugItem) {
        // Requires a SegmentBlueConicItem, or the cast throws ClassCastException; the segments are
        // rendered with their own toString.
        binding.segmentsList.text = (debugItem as SegmentBlueConicItem).segments.toString()
        binding.copyToken.setOnClickListener { view ->
            view.context.copyToClipboard(binding.segmentsList.text)
            Snackbar.make(binding.root, "Segments Copied", Snackbar.LENGTH_LONG).show()
        }
    }
}

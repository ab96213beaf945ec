/*
 * A debug-list row of trial buttons: reset, reset date, set status and delete, each wired to its
 * own callback when the row is bound.
 */
package com.bravevan.myapplication.ui.debug.debugList.viewholder

import com.bravevan.myapplication.databinding.DebugUpdateTrialsDateBinding
import com.bravevan.myapplication.ui.debug.debugList.DebugItem

class TrialDatesViewHolder(
    val binding: DebugUpdateTrialsDateBinding,
    val reset: () -> Unit,
    val resetDate: () -> Unit,
    val resetComplete: (Long) -> Unit,
    val deleteTrial: () -> Unit
) : BaseFeedViewHolder(binding.root) {
    /**
     * Each bind replaces the listeners. For the status button, text that is not a whole number,
     * such as "12a", also gives 0 because toLongOrNull returns null.
     */
    override fun bind(debugItem: DebugItem) {
        binding.resetTrial.setOnClickListener { reset() }
        binding.resetDate.setOnClickListener { resetDate() }
        // The status typed in, 0 when none.
        binding.resetComplete.setOnClickListener { resetComplete(binding.completeValue.text.toString().toLongOrNull() ?: 0) }
        binding.deleteTrial.setOnClickListener { deleteTrial() }
    }
}

/*
 * The separator row of the debug list; its layout is fixed, so binding does nothing.
 */
package com.bravevan.myapplication.ui.debug.debugList.viewholder

import com.bravevan.myapplication.databinding.DebugSeparateBinding
import com.bravevan.myapplication.ui.debug.debugList.DebugItem

class LineViewHolder(val binding: DebugSeparateBinding) : BaseFeedViewHolder(binding.root) {
    override fun bind(debugItem: DebugItem) = Unit
}

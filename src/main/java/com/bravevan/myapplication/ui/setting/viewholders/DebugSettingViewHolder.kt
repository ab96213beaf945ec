/*
 * A settings row whose tap calls open with no argument; the bound item is never read.
 */
package com.bravevan.myapplication.ui.setting.viewholders

import com.bravevan.myapplication.databinding.RowDebugItemSettingBinding
import com.bravevan.myapplication.ui.setting.SettingItem

class DebugSettingViewHolder(
    val viewItem: RowDebugItemSettingBinding,
    val open: () -> Unit,
) : BaseFeedViewHolder(viewItem.root) {
    override fun bind(item: SettingItem) {
        viewItem.root.setOnClickListener { open() }
    }
}

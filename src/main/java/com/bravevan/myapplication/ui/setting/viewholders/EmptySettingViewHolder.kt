/*
 * The gap row of the settings list; it has no data, so binding does nothing.
 */
package com.bravevan.myapplication.ui.setting.viewholders

import com.bravevan.myapplication.databinding.RowEmptyItemSettingBinding
import com.bravevan.myapplication.ui.setting.SettingItem

class EmptySettingViewHolder(val viewItem: RowEmptyItemSettingBinding) : BaseFeedViewHolder(viewItem.root) {
    override fun bind(item: SettingItem) = Unit
}

package com.bravevan.myapplication.ui.setting.viewholders

import com.bravevan.myapplication.databinding.RowTextItemSettingBinding
import com.bravevan.myapplication.ui.setting.SettingItem
import com.bravevan.myapplication.ui.setting.TextSettingItem

class TextSettingViewHolder(val viewItem: RowTextItemSettingBinding) : BaseFeedViewHolder(viewItem.root) {
    /** Item classes that the adapter doesn't list come here too; they show nothing. */
    override fun bind(item: SettingItem) {
        val text = item as? TextSettingItem
        viewItem.textViewTitle.text = text?.title
        viewItem.textViewValue.text = text?.value
    }
}

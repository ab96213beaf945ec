/*
 * The section header row of the settings list, showing a TitleSettingItem's title.
 */
package com.bravevan.myapplication.ui.setting.viewholders

import com.bravevan.myapplication.databinding.RowTitleItemSettingBinding
import com.bravevan.myapplication.ui.setting.SettingItem
import com.bravevan.myapplication.ui.setting.TitleSettingItem

class TitleSettingViewHolder(val viewItem: RowTitleItemSettingBinding) : BaseFeedViewHolder(viewItem.root) {
    override fun bind(item: SettingItem) {
        // This cast throws for any item that is not a TitleSettingItem.
        viewItem.textViewTitle.text = (item as TitleSettingItem).title
    }
}

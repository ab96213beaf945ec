/*
 * A settings row that shows a WebViewSettingItem's title and passes its url to open when tapped.
 */
package com.bravevan.myapplication.ui.setting.viewholders

import com.bravevan.myapplication.databinding.RowLinkItemSettingBinding
import com.bravevan.myapplication.ui.setting.SettingItem
import com.bravevan.myapplication.ui.setting.WebViewSettingItem

class LinkSettingViewHolder(
    val viewItem: RowLinkItemSettingBinding,
    val open: (String) -> Unit,
) : BaseFeedViewHolder(viewItem.root) {
    override fun bind(item: SettingItem) {
        // Any other SettingItem makes this cast throw.
        val link = item as WebViewSettingItem
        viewItem.textViewDescription.text = link.title
        viewItem.root.setOnClickListener { open(link.url) }
    }
}

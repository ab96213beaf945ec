/*
 * Renders a fixed feedback row: bind ignores the item's content, sets the label from a string
 * resource and sends row taps to the open callback.
 */
package com.bravevan.myapplication.ui.setting.viewholders

import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.RowLinkItemSettingBinding
import com.bravevan.myapplication.ui.setting.SettingItem

class ContactSupportViewHolder(
    val viewItem: RowLinkItemSettingBinding,
    val open: () -> Unit,
) : BaseFeedViewHolder(viewItem.root) {
    override fun bind(item: SettingItem) {
        viewItem.textViewDescription.text = viewItem.root.context.getString(R.string.feedback_setting)
        viewItem.root.setOnClickListener {
            open()
        }
    }
}

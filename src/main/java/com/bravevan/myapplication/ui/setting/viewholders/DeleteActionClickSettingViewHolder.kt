/*
 * Binds a DeleteActionClickSettingItem: the item's name becomes the row label, and a tap anywhere
 * on the row invokes changeAction.
 */
package com.bravevan.myapplication.ui.setting.viewholders

import com.bravevan.myapplication.databinding.RowActionClickItemSettingBinding
import com.bravevan.myapplication.ui.setting.DeleteActionClickSettingItem
import com.bravevan.myapplication.ui.setting.SettingItem

class DeleteActionClickSettingViewHolder(
    val viewItem: RowActionClickItemSettingBinding,
    val changeAction: () -> Unit,
) : BaseFeedViewHolder(viewItem.root) {
    override fun bind(item: SettingItem) {
        // Any other item type makes this cast throw a ClassCastException.
        val theme = item as DeleteActionClickSettingItem
        viewItem.textViewDescription.setText(theme.name)
        viewItem.root.setOnClickListener {
            changeAction()
        }
    }
}

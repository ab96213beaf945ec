/*
 * A settings row with a title and a switch. When the user toggles the switch, changeAction
 * receives the row's Key and the new checked state.
 */
package com.bravevan.myapplication.ui.setting.viewholders

import com.bravevan.myapplication.databinding.RowActionItemSettingBinding
import com.bravevan.myapplication.ui.setting.ActionSettingItem
import com.bravevan.myapplication.ui.setting.Key
import com.bravevan.myapplication.ui.setting.SettingItem

class ActionSettingViewHolder(
    val viewItem: RowActionItemSettingBinding,
    val changeAction: (Key, Boolean) -> Unit,
) : BaseFeedViewHolder(viewItem.root) {
    override fun bind(item: SettingItem) {
        // Any other SettingItem makes this cast throw ClassCastException.
        val action = item as ActionSettingItem
        viewItem.textViewTitle.text = action.title
        // The listener is set after the state, so binding never reports a toggle.
        viewItem.switchAction.setOnCheckedChangeListener(null)
        // On a recycled row, the listener left from the previous item would otherwise report this
        // change under that item's key.
        viewItem.switchAction.isChecked = action.checked
        viewItem.switchAction.setOnCheckedChangeListener { _, checked -> changeAction(action.key, checked) }
    }
}

/*
 * Shows one setting row whose label comes from an ActionClickSettingItem's name, and runs the
 * changeAction callback when the row is tapped.
 */
package com.bravevan.myapplication.ui.setting.viewholders

import com.bravevan.myapplication.databinding.RowActionClickItemSettingBinding
import com.bravevan.myapplication.ui.setting.ActionClickSettingItem
import com.bravevan.myapplication.ui.setting.SettingItem

class ActionClickSettingViewHolder(
    val viewItem: RowActionClickItemSettingBinding,
    val changeAction: () -> Unit,
) : BaseFeedViewHolder(viewItem.root) {
    override fun bind(item: SettingItem) {
        // The cast throws a ClassCastException if the adapter hands this holder any other
        // SettingItem type.
        val theme = item as ActionClickSettingItem
        viewItem.textViewDescription.setText(theme.name)
        viewItem.root.setOnClickListener {
            changeAction()
        }
    }
}

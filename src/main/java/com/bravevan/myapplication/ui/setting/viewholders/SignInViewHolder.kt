/*
 * Renders the sign-in row with a label from a string resource, ignoring the bound item, and calls
 * open when the row is tapped.
 */
package com.bravevan.myapplication.ui.setting.viewholders

import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.RowLinkItemSettingBinding
import com.bravevan.myapplication.ui.setting.SettingItem

class SignInViewHolder(
    val viewItem: RowLinkItemSettingBinding,
    val open: () -> Unit,
) : BaseFeedViewHolder(viewItem.root) {
    override fun bind(item: SettingItem) {
        viewItem.textViewDescription.text = viewItem.root.context.getString(R.string.signin_setting)
        viewItem.root.setOnClickListener {
            open()
        }
    }
}

/*
 * Binds a SignoutSettingItem: it shows the email, takes two-letter avatar initials from it and
 * wires the sign-out button to changeAction.
 */
package com.bravevan.myapplication.ui.setting.viewholders

import com.bravevan.myapplication.databinding.RowSignoutAsSettingBinding
import com.bravevan.myapplication.ui.setting.SettingItem
import com.bravevan.myapplication.ui.setting.SignoutSettingItem

class SignOutViewHolder(
    val viewItem: RowSignoutAsSettingBinding,
    val changeAction: () -> Unit,
) : BaseFeedViewHolder(viewItem.root) {
    override fun bind(item: SettingItem) {
        val email = item as SignoutSettingItem
        viewItem.useremail.text = email.email

        if (email.email.length>2) {
            viewItem.avatarView.setAvatarInitials(email.email.substring(0,2))
        }

        viewItem.signoutBtn.setOnClickListener {
            changeAction()
        }
    }
}

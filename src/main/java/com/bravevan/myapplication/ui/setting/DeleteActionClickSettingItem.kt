/*
 * A settings row type holding a name, which SettingAdapter renders through
 * DeleteActionClickSettingViewHolder.
 */
package com.bravevan.myapplication.ui.setting

class DeleteActionClickSettingItem(
    val name: String
) : SettingItem()

/*
 * A settings row type holding a name, which SettingAdapter maps to ACTION_CLICK_HOLDER.
 */
package com.bravevan.myapplication.ui.setting

class ActionClickSettingItem(
    val name: String
) : SettingItem()

package com.bravevan.myapplication.ui.setting

/**
 * A row with a switch; a toggle reports the key and the new state.
 */
class ActionSettingItem(val title: String, val checked: Boolean, val key: Key) : SettingItem()

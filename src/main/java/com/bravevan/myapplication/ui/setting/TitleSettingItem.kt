package com.bravevan.myapplication.ui.setting

/**
 * A section header, mapped to TITLE_HOLDER.
 */
class TitleSettingItem(val title: String) : SettingItem()

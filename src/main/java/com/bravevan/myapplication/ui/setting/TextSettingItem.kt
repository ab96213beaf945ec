package com.bravevan.myapplication.ui.setting

/**
 * A row showing a title and a value, e.g. the version.
 */
class TextSettingItem(val title: String, val value: String) : SettingItem()

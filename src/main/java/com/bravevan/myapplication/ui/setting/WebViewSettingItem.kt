package com.bravevan.myapplication.ui.setting

/**
 * A link row that opens url in the web view.
 */
class WebViewSettingItem(val title: String, val url: String) : SettingItem()

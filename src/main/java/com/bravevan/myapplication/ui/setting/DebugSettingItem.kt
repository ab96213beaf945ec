package com.bravevan.myapplication.ui.setting

/**
 * The developer screen row, listed only when the affiliate enables the debug screen.
 */
object DebugSettingItem : SettingItem()

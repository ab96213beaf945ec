package com.bravevan.myapplication.ui.setting

/**
 * The gap between two sections.
 */
object EmptySettingItem : SettingItem()

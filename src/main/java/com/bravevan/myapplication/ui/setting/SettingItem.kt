package com.bravevan.myapplication.ui.setting

/**
 * One row of the settings list; SettingAdapter picks the row's view type by its class.
 */
abstract class SettingItem

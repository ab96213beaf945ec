package com.bravevan.myapplication.ui.setting

/**
 * What a switch row (ActionSettingItem) changes.
 */
enum class Key {
    NIGHT_MODE, NOTIFICATION, AD
}

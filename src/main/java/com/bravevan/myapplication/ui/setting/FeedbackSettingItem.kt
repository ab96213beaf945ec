/*
 * A single shared settings row, which SettingAdapter maps to FEEDBACK_HOLDER and
 * ContactSupportViewHolder.
 */
package com.bravevan.myapplication.ui.setting

object FeedbackSettingItem : SettingItem()

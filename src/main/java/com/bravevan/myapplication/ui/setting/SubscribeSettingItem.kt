/*
 * Row shown when hasSubscription holds but isUserSubscribed does not.
 */
package com.bravevan.myapplication.ui.setting

object SubscribeSettingItem : SettingItem()

/*
 * Account row shown when no signed-in email is available.
 */
package com.bravevan.myapplication.ui.setting

object SignInSettingItem : SettingItem()

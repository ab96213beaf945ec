/*
 * Account row for a logged-in user, holding their stored email.
 */
package com.bravevan.myapplication.ui.setting

class SignoutSettingItem(val email: String) : SettingItem()

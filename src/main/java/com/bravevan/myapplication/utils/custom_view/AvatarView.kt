package com.bravevan.myapplication.utils.custom_view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The signed-in reader's initials on a round badge (the row_signout_as_setting avatar).
 */
class AvatarView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setAvatarInitials(initials: String) {
        text = initials.uppercase()
    }
}

package com.bravevan.myapplication.utils.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView

/** The message a list screen shows in place of its list: no hit, nothing saved, a failed load. */
class ErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun show(@StringRes message: Int) {
        setText(message)
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}

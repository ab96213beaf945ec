package com.bravevan.myapplication.ui.payment

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.bravevan.extention.getLinkColor

/**
 * The "sign in" words of the subscribe sheet's label: a link in the theme's link colour that starts
 * the sign-in.
 */
class SignInSpan(private val textView: TextView, private val fragment: SubscribeFragment) : ClickableSpan() {

    override fun onClick(widget: View) {
        fragment.subscribeViewModel.login()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = textView.context.getLinkColor()
    }
}

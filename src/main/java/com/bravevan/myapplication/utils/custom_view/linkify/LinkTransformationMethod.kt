/*
 * Hands the TextView a copy of its text in which each URL span is swapped for one with the same
 * target and link colour but no underline.
 */
package com.bravevan.myapplication.utils.custom_view.linkify

import android.graphics.Rect
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.TransformationMethod
import android.text.style.URLSpan
import android.view.View

/** Shows the links of a text in the link colour, without underline. */
class LinkTransformationMethod : TransformationMethod {

    override fun getTransformation(source: CharSequence?, view: View?): CharSequence? {
        // The copy carries the source's spans and can be changed without touching the text the
        // view holds; null text gives null.
        val text = SpannableString(source ?: return null)
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            // The old span goes first, or its own underline would still be drawn under the new
            // span.
            text.removeSpan(span)
            text.setSpan(object : URLSpan(span.url) {
                override fun updateDrawState(ds: TextPaint) {
                    // super applies the link colour and turns underline on, so the underline is
                    // cleared after it.
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, start, end, 0)
        }
        return text
    }

    /**
     * Nothing here depends on focus, so focus changes do nothing.
     */
    override fun onFocusChanged(view: View?, sourceText: CharSequence?, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {}
}

// Stands in for Alerter (com.tapadoo.android:alerter, not served here): a banner with a title and a text laid
// over the top of the activity's window; it stays until tapped, or for three seconds.
package com.tapadoo.alerter

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

class Alerter private constructor(private val activity: Activity) {
    private var title: CharSequence? = null
    private var text: CharSequence? = null
    private var infinite = false

    fun setTitle(title: Int) = apply { this.title = activity.getText(title) }
    fun setTitle(title: String) = apply { this.title = title }
    fun setText(text: Int) = apply { this.text = activity.getText(text) }
    fun enableInfiniteDuration(infinite: Boolean) = apply { this.infinite = infinite }

    /**
     * Shows the banner at once, without Alerter's slide-in animation, and returns the bare layout
     * in place of Alerter's Alert view.
     */
    fun show(): LinearLayout {
        val decor = activity.window.decorView as ViewGroup
        decor.findViewWithTag<LinearLayout>(TAG)?.let { decor.removeView(it) }
        val alert = LinearLayout(activity).apply {
            tag = TAG
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.rgb(0xB7, 0x1C, 0x1C))
            setPadding(48, 96, 48, 48)
            listOfNotNull(title, text).forEach { addView(TextView(activity).apply { this.text = it; setTextColor(Color.WHITE) }) }
            setOnClickListener { decor.removeView(this) }
        }
        decor.addView(alert, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        if (!infinite) alert.postDelayed({ decor.removeView(alert) }, 3000)
        return alert
    }

    companion object {
        const val TAG = "alerter"

        @JvmStatic
        fun create(activity: Activity) = Alerter(activity)
    }
}

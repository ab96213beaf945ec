package com.bravevan.data.restructure.utils

import android.content.res.Resources
import android.util.TypedValue

object Screens {
    /**
     * A tablet is a screen at least 600dp wide in its smaller dimension.
     */
    fun isTablet(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600
}

/**
 * This many dp in pixels of the screen.
 */
fun Float.getDp(): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics).toInt()

// Stand-in for the Taboola SDK: display details.
package com.taboola.android.utils

import android.content.Context

object SdkDetailsHelper {
    @JvmStatic
    fun getDisplayHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}

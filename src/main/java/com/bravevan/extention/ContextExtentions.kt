/*
 * Reads the theme's link colour and the night-mode flag from a Context.
 */
package com.bravevan.extention

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue

/** The theme's link colour (android:textColorLink). */
fun Context.getLinkColor(): Int {
    val value = TypedValue()
    theme.resolveAttribute(android.R.attr.textColorLink, value, true)
    // A resource reference is looked up with getColor; an inline colour is taken from data as it
    // is.
    return if (value.resourceId != 0) getColor(value.resourceId) else value.data
}

val Context.isDarkMode: Boolean
    get() = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

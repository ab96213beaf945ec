/*
 * Puts text on the system clipboard as a plain-text clip labelled "debug", replacing the current
 * primary clip.
 */
package com.bravevan.myapplication.ui.debug.debugList.viewholder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

fun Context.copyToClipboard(text: CharSequence) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("debug", text))
}

package net.sydalor.sdk.utils

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/** A list row the SDK fills: an empty full-width container. */
class NativoViewHolder(context: Context) : RecyclerView.ViewHolder(FrameLayout(context).apply {
    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
})

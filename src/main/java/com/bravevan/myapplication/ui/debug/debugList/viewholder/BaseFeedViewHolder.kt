/*
 * The common base of the debug list's view holders, so every row type is bound through the same
 * bind(DebugItem) call.
 */
package com.bravevan.myapplication.ui.debug.debugList.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.myapplication.ui.debug.debugList.DebugItem

abstract class BaseFeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(debugItem: DebugItem)
}

/*
 * The base of the settings list's view holders, so every row type is bound through one
 * bind(SettingItem) call.
 */
package com.bravevan.myapplication.ui.setting.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.myapplication.ui.setting.SettingItem

abstract class BaseFeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: SettingItem)
}

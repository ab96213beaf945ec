/*
 * Lists the bullets of a notification campaign in a RecyclerView. Each BulletEntity gets one
 * TextView row, inflated from row_bullet_item, and its text is prefixed with a bullet sign.
 */
package com.bravevan.myapplication.ui.campaign.notification

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.cache.database.entities.campaign.BulletEntity
import com.bravevan.myapplication.R

/**
 * The bullets of a notification campaign, one line each.
 */
class BulletAdapter(private val bullets: List<BulletEntity>) : RecyclerView.Adapter<BulletAdapter.BulletViewHolder>() {

    class BulletViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * The root of row_bullet_item must be a TextView, or this cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BulletViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_bullet_item, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: BulletViewHolder, position: Int) {
        /**
         * A null text still shows the bullet sign followed by a space.
         */
        holder.textView.text = "\u2022 ${bullets[position].text.orEmpty()}"
    }

    override fun getItemCount() = bullets.size
}

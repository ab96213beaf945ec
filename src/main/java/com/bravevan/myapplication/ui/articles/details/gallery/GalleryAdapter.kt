/*
 * Binds each story item to a gallery row along with its 1-based position and the total count. Each
 * bind is also reported to the injected logs.
 */
package com.bravevan.myapplication.ui.articles.details.gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.data.restructure.analytics.error.FirebaseLogs
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.myapplication.databinding.RowGalleryBinding

class GalleryAdapter(private val items: List<StoryItem?>, private val firebaseLogs: FirebaseLogs) :
    RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: RowGalleryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Logging happens on every bind, so a row that is scrolled away and back is logged again.
         * Worked example: position 0 in a list of 5 shows index 1 of 5 and logs 1, 5 and the
         * item's subtitle. A null item binds as null and logs a null subtitle.
         */
        fun bind(position: Int) {
            binding.storyItem = items.get(position)
            binding.count = items.size
            val index = position + 1
            binding.index = index
            // Applies the bindings at once, so the row holds its data before RecyclerView measures
            // and lays it out.
            binding.executePendingBindings()
            firebaseLogs.galleryViewedData(
                index,
                itemCount,
                items.get(position)?.subtitle
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(RowGalleryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = items.size
}

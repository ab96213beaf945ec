/*
 * Shows a list of story items under a toolbar with the given title and an up arrow. Callers open
 * it through start, which packs the items and title into the intent. onCreate reads them back
 * under the same keys and hands the items, with the injected logs, to a GalleryAdapter.
 */
package com.bravevan.myapplication.ui.articles.details.gallery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.bravevan.data.restructure.analytics.error.FirebaseLogs
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.myapplication.databinding.ActivityGalleryBinding
import org.koin.android.ext.android.inject

class GalleryActivity : AppCompatActivity() {
    private val binding by lazy { ActivityGalleryBinding.inflate(layoutInflater) }
    protected val firebaseLogs: FirebaseLogs by inject()

    companion object {
        // StoryItem must be Parcelable to travel in the intent. The keys written here have to
        // match the ones getItems and getTitle read.
        fun start(context: Context, title: String?, items: ArrayList<StoryItem?>) {
            val intent = Intent(context, GalleryActivity::class.java)
            intent.putParcelableArrayListExtra("items", items)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        // The !! throws if the activity is launched without the items extra, so launch it only
        // through start.
        private fun getItems(intent: Intent): ArrayList<StoryItem> = intent.getParcelableArrayListExtra<StoryItem>("items")!!
        private fun getTitle(intent: Intent): String? = intent.getStringExtra("title")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getTitle(intent)

        binding.recyclerView.adapter = GalleryAdapter(
            getItems(intent),
            firebaseLogs
        )
    }

    /**
     * Every menu item, not only the up arrow, leads to back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}

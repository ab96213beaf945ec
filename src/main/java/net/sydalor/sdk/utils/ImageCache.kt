/*
 * Shows images in ImageViews from an in-memory cache keyed by resolved URL, and launches
 * requestImage on the IO dispatcher for a URL that is missing.
 */
package net.sydalor.sdk.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.bravevan.networkcore.di.HostSetting
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Downloaded images, kept in memory up to an eighth of the heap, least recently used first out.
 */
object ImageCache {
    class MemoryCache(private val limit: Long) {
        /**
         * With access order set, each get moves its entry to the end, so checkSize drops the least
         * recently used entries first.
         */
        val cache: MutableMap<String, Bitmap?> = LinkedHashMap(16, 0.75f, true)
        var size = 0L

        fun getSizeInBytes(bitmap: Bitmap?): Long = bitmap?.allocationByteCount?.toLong() ?: 0L

        fun checkSize() {
            val iterator = cache.entries.iterator()
            // Example: limit 100, size 130, oldest bitmaps 20 and 15 bytes: both go, leaving 95. A
            // null bitmap subtracts 0.
            while (size > limit && iterator.hasNext()) {
                size -= getSizeInBytes(iterator.next().value)
                iterator.remove()
            }
        }
    }

    val memoryCache = MemoryCache(Runtime.getRuntime().maxMemory() / 8)

    fun setBitmap(bitmap: Bitmap?, imageView: ImageView) {
        imageView.setImageBitmap(bitmap)
    }

    fun loadImage(urlString: String, imageView: ImageView) {
        val url = HostSetting.resolve(urlString)
        // A key mapped to null is treated as missing and downloaded again.
        val cached = memoryCache.cache[url]
        if (cached != null) {
            setBitmap(cached, imageView)
        } else {
            CoroutineScope(Dispatchers.IO).launch { requestImage(imageView, url) }
        }
    }
}

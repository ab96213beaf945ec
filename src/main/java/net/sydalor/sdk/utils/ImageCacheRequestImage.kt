/*
 * Downloads an image over HTTP, stores the decoded bitmap in ImageCache's memory cache and then
 * sets it on the view on the main thread. The network and decode steps run on the caller's
 * dispatcher; only the final setBitmap switches to Dispatchers.Main. Any failure is reported to
 * CoreErrorReporting and leaves bitmap null, and that null is still cached under the url and
 * handed to setBitmap.
 */
package net.sydalor.sdk.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.sydalor.core.CoreCompositeError
import com.sydalor.core.CoreErrorReporting
import com.sydalor.core.Log
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.sydalor.sdk.exception.LargeImageSizeDownloadException

internal suspend fun requestImage(view: ImageView, url: String) {
    var bitmap: Bitmap? = null
    var urlConnection: HttpURLConnection? = null
    try {
        val pageUrl = URL(url)
        urlConnection =  pageUrl.openConnection() as HttpURLConnection

        // Connect and read timeouts are 30 s each; a timeout throws and lands in the generic
        // Exception branch.
        urlConnection.connectTimeout = 30000
        urlConnection.readTimeout = 30000
        urlConnection.instanceFollowRedirects = true

        // Reading contentLength connects; a server that sends no length gives -1, which passes
        // this check.
        if (urlConnection.contentLength > 30000000) {
            throw LargeImageSizeDownloadException(" Html Content length " + urlConnection.contentLength + " image view height " + view.height + " image view width " + view.width)
        }

        // Any status other than 200, including other 2xx codes, leaves bitmap null.
        if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
            bitmap = BitmapFactory.decodeStream(urlConnection.inputStream)
        } else {
            Log.debug("could not download image: " + urlConnection.responseCode)
            CoreErrorReporting.addError(
                    CoreCompositeError(null, "Failed download image. HttpStatus: " + urlConnection.responseCode, pageUrl.toString()))
        }

    } catch (error: LargeImageSizeDownloadException) {
        CoreErrorReporting.addError(
                CoreCompositeError(error,
                        "Large Image Size Download Exception", url))
        Log.error("Image at failed to download: $url", error)
    } catch (error: Exception) {
        CoreErrorReporting.addErrorIfAbsent(
                CoreCompositeError(error,
                        "Failed to download image", url))
        Log.error("Image at failed to download: $url", error)
    } finally {
        urlConnection?.disconnect()
    }

    // Store the result in the memory cache and keep its size total up to date
    val memoryCache = ImageCache.memoryCache
    try {
        // Replacing an entry first subtracts the old bitmap's size, so size stays the sum of the
        // stored entries before checkSize runs.
        if (memoryCache.cache.containsKey(url)) {
            memoryCache.size -= memoryCache.getSizeInBytes(memoryCache.cache[url])
        }
        memoryCache.cache[url] = bitmap
        memoryCache.size += memoryCache.getSizeInBytes(bitmap)
        memoryCache.checkSize()
    } catch (e: Throwable) {
        // Cache errors are only printed, so the view is still updated.
        e.printStackTrace()
    }

    withContext(Dispatchers.Main) {
        ImageCache.setBitmap(bitmap, view)
    }
}

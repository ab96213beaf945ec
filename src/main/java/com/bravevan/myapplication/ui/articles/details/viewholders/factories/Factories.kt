/*
 * Turns an inflated row view into a view holder for each kind of article element. Each factory's
 * create receives the view inflated for its kind and returns a BaseFeedViewHolder, whose bind
 * fills that view from a StoryItem. Some factories build anonymous holders over data binding
 * classes. Others cast the row view to the widget they expect (TextView, LinearLayout, WebView),
 * so each factory must be given a layout whose root matches. TextViewHolder renders HTML and sends
 * its links to the app's web view screen through the hosting fragment's navigator.
 */
package com.bravevan.myapplication.ui.articles.details.viewholders.factories

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.myapplication.databinding.RowGalleryItemBinding
import com.bravevan.myapplication.databinding.RowImageviewItemBinding
import com.bravevan.myapplication.databinding.RowTaboolaAdItemBinding
import com.bravevan.myapplication.ui.articles.details.gallery.GalleryActivity
import com.bravevan.myapplication.ui.articles.details.viewholders.TaboolaViewHolder
import com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder.BannerViewHolder
import com.bravevan.myapplication.ui.articles.feeds.adapter.viewholder.BaseFeedViewHolder
import com.bravevan.myapplication.ui.articles.topstories.factories.StoryRowViewHolder
import com.bravevan.myapplication.utils.getNavigator

class TitleViewHolderFactory : ViewHolderFactory {
    override fun create(view: View) = StoryRowViewHolder(view) {}
}

class HeaderViewHolderFactory : ViewHolderFactory {
    /**
     * Uses the same holder as TextViewHolderFactory. The root must be a TextView, or the cast
     * throws ClassCastException.
     */
    override fun create(view: View) = TextViewHolder(view as TextView)
}

class TextViewHolderFactory : ViewHolderFactory {
    override fun create(view: View) = TextViewHolder(view as TextView)
}

class ImageViewHolderFactory : ViewHolderFactory {
    override fun create(view: View) = object : BaseFeedViewHolder(view) {
        // Wraps the already inflated row once per holder and reuses that binding for every item
        // bound later.
        private val binding = RowImageviewItemBinding.bind(view)

        override fun bind(item: StoryItem) {
            binding.item = item
            // Applies the values now rather than on a later frame, so the row is filled before
            // RecyclerView lays it out.
            binding.executePendingBindings()
        }
    }
}

/** A bulleted list: one line per element. */
class ListViewHolderFactory : ViewHolderFactory {
    override fun create(view: View) = object : BaseFeedViewHolder(view) {
        override fun bind(item: StoryItem) {
            val list = itemView as LinearLayout
            // A reused row still holds its old bullet lines, so they are removed before this
            // item's lines are added.
            list.removeAllViews()
            // A null elements list adds no lines. An element with null content still gets a bare
            // bullet.
            item.elements.orEmpty().forEach { element ->
                list.addView(TextView(list.context).apply { text = "• ${element.content.orEmpty()}" })
            }
        }
    }
}

/** The banner the view model put on the AD row, as on the home list. */
class AdViewHolderFactory : ViewHolderFactory {
    override fun create(view: View) = BannerViewHolder(view)
}

/** The first picture of the gallery; a tap opens them all in GalleryActivity. */
class GalleryViewHolderFactory : ViewHolderFactory {
    override fun create(view: View) = object : BaseFeedViewHolder(view) {
        private val binding = RowGalleryItemBinding.bind(view)

        override fun bind(item: StoryItem) {
            // Binds the first element. When the gallery has no elements, the story item itself
            // supplies the picture.
            binding.item = item.elements?.firstOrNull() ?: item
            binding.executePendingBindings()
            itemView.setOnClickListener {
                // The listener is replaced on every bind, so it opens the current item's elements.
                // They are copied into an ArrayList, which is empty when elements is null.
                GalleryActivity.start(it.context, item.subtitle, ArrayList(item.elements.orEmpty()))
            }
        }
    }
}

/** An embed (by its URL) or a piece of raw HTML, shown in a web view. */
class EmbedViewHolderFactory : ViewHolderFactory {
    override fun create(view: View) = object : BaseFeedViewHolder(view) {
        override fun bind(item: StoryItem) {
            val webView = itemView as WebView
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.webViewClient = WebViewClient()
            val html = item.content
            // Content takes priority over the embed URL. Raw HTML is loaded with no base URL, and
            // the embed URL is used only when content is null.
            if (html != null) webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
            else item.embed?.url?.let { webView.loadUrl(it) }
        }
    }
}

class TaboolaViewHolderFactory : ViewHolderFactory {
    /**
     * Binds the row view once and hands that binding to TaboolaViewHolder.
     */
    override fun create(view: View) = TaboolaViewHolder(RowTaboolaAdItemBinding.bind(view))
}

/** A paragraph or a header of HTML text; its links open in the app's web view. */
class TextViewHolder(private val textView: TextView) : BaseFeedViewHolder(textView) {
    override fun bind(item: StoryItem) {
        // The Spanned returned by fromHtml cannot take new spans, so it is copied into a
        // SpannableStringBuilder. Null content renders as empty text.
        val text = SpannableStringBuilder(HtmlCompat.fromHtml(item.content.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY))
        // Each URLSpan is swapped for a ClickableSpan over the same range, so a tap goes through
        // the app's navigator instead of the URLSpan's own handling.
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            text.setSpan(object : ClickableSpan() {
                // findFragment walks up from the tapped view to its fragment, and throws
                // IllegalStateException if the TextView is not inside one.
                override fun onClick(widget: View) = widget.findFragment<Fragment>().getNavigator().goToWebviewFragment(span.url)
            }, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Removing the original span leaves only the new handler to react to a tap.
            text.removeSpan(span)
        }
        textView.text = text
        // Without LinkMovementMethod, the ClickableSpans in a TextView do not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}

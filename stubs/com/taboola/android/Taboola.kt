// Stand-in for the Taboola SDK: start-up with the publisher, and the below-article widget. Plain
// stand-in: the widget is an empty WebView that loads no recommendations.
package com.taboola.android

import android.content.Context
import android.webkit.WebView

class PublisherInfo(val publisherName: String)

object Taboola {
    @JvmStatic
    fun init(info: PublisherInfo) {
    }
}

class TaboolaWidget(context: Context) : WebView(context) {
    /** The article page the recommendations are for. */
    var pageUrl: String? = null
}

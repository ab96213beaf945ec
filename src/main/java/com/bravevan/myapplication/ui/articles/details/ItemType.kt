/*
 * Pairs each kind of row in an article's detail list with the layout it inflates and the factory
 * that builds its view holder. Callers choose a constant and use its two values together: the
 * layout for inflation and the factory for the holder.
 */
package com.bravevan.myapplication.ui.articles.details

import androidx.annotation.LayoutRes
import com.bravevan.myapplication.R
import com.bravevan.myapplication.ui.articles.details.viewholders.factories.AdViewHolderFactory
import com.bravevan.myapplication.ui.articles.details.viewholders.factories.EmbedViewHolderFactory
import com.bravevan.myapplication.ui.articles.details.viewholders.factories.GalleryViewHolderFactory
import com.bravevan.myapplication.ui.articles.details.viewholders.factories.HeaderViewHolderFactory
import com.bravevan.myapplication.ui.articles.details.viewholders.factories.ImageViewHolderFactory
import com.bravevan.myapplication.ui.articles.details.viewholders.factories.ListViewHolderFactory
import com.bravevan.myapplication.ui.articles.details.viewholders.factories.TaboolaViewHolderFactory
import com.bravevan.myapplication.ui.articles.details.viewholders.factories.TextViewHolderFactory
import com.bravevan.myapplication.ui.articles.details.viewholders.factories.TitleViewHolderFactory
import com.bravevan.myapplication.ui.articles.details.viewholders.factories.ViewHolderFactory

/**
 * Each constant creates its factory once, when the enum is first loaded, so every use of that type
 * shares one instance. State kept in a factory is therefore shared by all lists.
 */
enum class ItemType(@LayoutRes val layout: Int, val factory: ViewHolderFactory) {
    TITLE(R.layout.row_title_item, TitleViewHolderFactory()),
    HEADER(R.layout.row_header_item, HeaderViewHolderFactory()),
    IMAGE(R.layout.row_imageview_item, ImageViewHolderFactory()),
    TEXT(R.layout.row_text_item, TextViewHolderFactory()),
    LIST(R.layout.row_list_item, ListViewHolderFactory()),
    AD(R.layout.row_pub_matic_ad, AdViewHolderFactory()),
    GALLERY(R.layout.row_gallery_item, GalleryViewHolderFactory()),
    EMBED(R.layout.row_embed_item, EmbedViewHolderFactory()),
    /**
     * RAW_HTML reuses EMBED's layout and factory class but holds its own factory instance, so both
     * kinds of row render through the embed row.
     */
    RAW_HTML(R.layout.row_embed_item, EmbedViewHolderFactory()),
    TABOOLA(R.layout.row_taboola_ad_item, TaboolaViewHolderFactory());
}

/*
 * Maps each top-stories row kind to the view-holder factory that builds it and the layout resource
 * it uses; both are fixed per constant. Several kinds share one factory and layout, and one kind
 * has no factory at all, so `factory` is nullable.
 */
package com.bravevan.myapplication.ui.articles.topstories

import com.bravevan.myapplication.R
import com.bravevan.myapplication.ui.articles.topstories.factories.AdViewHolderFactory
import com.bravevan.myapplication.ui.articles.topstories.factories.LatestSubItemViewHolderFactory
import com.bravevan.myapplication.ui.articles.topstories.factories.LatestViewHolderFactory
import com.bravevan.myapplication.ui.articles.topstories.factories.LeadSubItemViewHolderFactory
import com.bravevan.myapplication.ui.articles.topstories.factories.MajorPromoViewHolderFactory
import com.bravevan.myapplication.ui.articles.topstories.factories.PromoViewHolderFactory
import com.bravevan.myapplication.ui.articles.topstories.factories.SecondaryViewHolderFactory
import com.bravevan.myapplication.ui.articles.topstories.factories.TypeOnlyViewHolderFactory
import com.bravevan.myapplication.ui.articles.topstories.factories.ViewHolderFactory

enum class TopStoriesTypes(
    val factory: ViewHolderFactory?,
    val layout: Int
) {
    /**
     * Each constant gets its own factory instance, created once when the enum is first loaded, so
     * SECONDARY, LEAD, AUTO, STORY and UNKNOWN hold separate `SecondaryViewHolderFactory` objects
     * despite pointing to the same layout.
     */
    SECONDARY(factory = SecondaryViewHolderFactory(), R.layout.row_secondary_item),
    LEAD_SUB_ITEM(factory = LeadSubItemViewHolderFactory(), R.layout.row_lead_sub_story),
    TYPE_ONLY(factory = TypeOnlyViewHolderFactory(), R.layout.row_type_only_item),
    LATEST(factory = LatestViewHolderFactory(), R.layout.row_latest),
    PROMO(factory = PromoViewHolderFactory(), R.layout.row_promo_item),
    MAJOR_PROMO(factory = MajorPromoViewHolderFactory(), R.layout.row_major_promo_item),
    /**
     * LEAD renders exactly like SECONDARY; only the constant differs.
     */
    LEAD(factory = SecondaryViewHolderFactory(), R.layout.row_secondary_item),
    AUTO(factory = SecondaryViewHolderFactory(), R.layout.row_secondary_item),
    AD(factory = AdViewHolderFactory(), R.layout.row_pub_matic_ad),
    LATEST_SUB_ITEM(factory = LatestSubItemViewHolderFactory(), R.layout.row_latest_sub_item),
    STORY(factory = SecondaryViewHolderFactory(), R.layout.row_secondary_item),
    /**
     * NATIVO is the only constant with no factory, so any code reading `factory` has to handle
     * null before building a holder for this row.
     */
    NATIVO(factory = null, R.layout.row_nativo_home),
    UNKNOWN(factory = SecondaryViewHolderFactory(), R.layout.row_secondary_item)
}

/*
 * Rebuilds a top-stories list into the order a screen displays it, retagging each item's type with
 * copy so its type matches its slot. Sport affiliates get every non-AUTO story as SECONDARY, keyed
 * by its lead item's id when one exists. Other affiliates get a list assembled from single picks:
 * the major promo, the lead, the standard promo, each secondary story, the latest item and the
 * auto card's items. Tablet and phone differ in order and in whether sub-items follow their
 * parent.
 */
package com.bravevan.data.restructure.sorter.topstories

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.data.restructure.sorter.StoriesSorter
import com.bravevan.data.restructure.ui.stories.StoryItem
import com.bravevan.data.restructure.ui.stories.StoryItemType
import com.bravevan.data.restructure.utils.Screens
import com.bravevan.data.restructure.utils.addIfNotNull

class TopStoriesPhoneSorter(
    private val affiliateInfo: AffiliateInfo
) : StoriesSorter {

    override fun sort(stories: List<StoryItem>): List<StoryItem> {
        // Chunking and flattening leave the order unchanged, but chunked throws
        // IllegalArgumentException when adInRiverAfter is not positive.
        if (affiliateInfo.isSport) {
            // Sport affiliates get a flat river, grouped in chunks of the ad interval
            return stories
                .asSequence()
                .filter { it.type != StoryItemType.AUTO }
                .map { it.copy(id = it.leadItem?.id ?: it.id, type = StoryItemType.SECONDARY) }
                .chunked(affiliateInfo.adInRiverAfter)
                .map { it }
                .flatten()
                .toList()
        }
        // find keeps only the first LEAD, LATEST and AUTO story, so any further ones are dropped,
        // while every TYPE_ONLY and SECONDARY story is kept.
        val lead = stories.find { it.type == StoryItemType.LEAD }
        val promos = stories.filter { it.type == StoryItemType.TYPE_ONLY }
        val secondaryItems = stories.filter { it.type == StoryItemType.SECONDARY }
        val latest = stories.find { it.type == StoryItemType.LATEST }
        val autoExpansionCard = stories.find { it.type == StoryItemType.AUTO }
        val autoItems = autoExpansionCard?.autoItems
        val newList = mutableListOf<StoryItem>()

        // Tablet order is major promo, latest, lead, standard promo, secondaries, then auto items,
        // with no sub-items expanded.
        if (Screens.isTablet()) {
            newList.addIfNotNull(promos.find { it.treatment == "major" }?.copy(type = StoryItemType.MAJOR_PROMO))
            newList.addIfNotNull(latest)
            newList.addIfNotNull(
                lead?.copy(
                    id = lead.leadItem?.id ?: lead.id,
                    type = StoryItemType.SECONDARY
                )
            )
            // Only the first "standard" promo is used; its id comes from its lead item if present,
            // else its own id.
            newList.addIfNotNull(
                promos.find { it.treatment == "standard" }?.copy(id = promos.find { it.treatment == "standard" }?.leadItem?.id
                    ?: promos.find { it.treatment == "standard" }?.id, type = StoryItemType.PROMO)
            )

            secondaryItems.forEach { item ->
                newList.addIfNotNull(
                    item.copy(
                        id = item.leadItem?.id ?: item.id,
                        type = StoryItemType.SECONDARY
                    )
                )
            }
            newList.addIfNotNull(autoItems)
        } else {
            // Phone order places each parent's sub-items directly after it and moves latest after
            // the secondaries.
            newList.addIfNotNull(promos.find { it.treatment == "major" }?.copy(type = StoryItemType.MAJOR_PROMO))
            newList.addIfNotNull(
                lead?.copy(
                    id = lead.leadItem?.id ?: lead.id,
                    type = StoryItemType.SECONDARY
                )
            )
            newList.addIfNotNull(lead?.secondaryItems?.map { it.copy(type = StoryItemType.LEAD_SUB_ITEM) })
            newList.addIfNotNull(
                promos.find { it.treatment == "standard" }?.copy(id = promos.find { it.treatment == "standard" }?.leadItem?.id
                    ?: promos.find { it.treatment == "standard" }?.id, type = StoryItemType.PROMO)
            )
            secondaryItems.forEach { item ->
                newList.addIfNotNull(item.copy(id = item.leadItem?.id ?: item.id, type = StoryItemType.SECONDARY))
                newList.addIfNotNull(item.secondaryItems?.map { it.copy(type = StoryItemType.LEAD_SUB_ITEM) })
            }
            newList.addIfNotNull(latest)
            newList.addIfNotNull(latest?.secondaryItems?.map { it.copy(type = StoryItemType.LATEST_SUB_ITEM) })
            newList.addIfNotNull(autoItems)
        }
        // An empty input gives an empty list.
        return newList
    }
}

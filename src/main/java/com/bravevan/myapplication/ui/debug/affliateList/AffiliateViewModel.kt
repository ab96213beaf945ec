/*
 * Backs a debug screen for choosing an affiliate. loadDebugItems publishes the display labels, and
 * saveAffiliate stores the chosen label and its short key in Prefs, clears stored stories and
 * categories, then signals the screen through notifyAdapter.
 */
package com.bravevan.myapplication.ui.debug.affliateList

import androidx.lifecycle.ViewModel
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.myapplication.utils.SingleLiveEvent
import com.bravevan.networkcore.repository.CategoriesRepository
import com.bravevan.networkcore.repository.stories.StoriesRepository

class AffiliateViewModel(
    private val prefs: Prefs,
    private val categoriesRepository: CategoriesRepository,
    private val storiesRepository: StoriesRepository
) : ViewModel() {

    /**
     * Maps each label shown in the list to the same name lowercased without its suffix, and the
     * key order here is the order of the list.
     */
    val affiliatesMap = mapOf(
        "Al.com" to "al",
        "Cleveland.com" to "cleveland",
        "Lehighvalleylive.com" to "lehighvalleylive",
        "Syranex.com" to "syranex",
        "Mlive.com" to "mlive",
        "Nj.com" to "nj",
        "Oregonlive.com" to "oregonlive",
        "Pennlive.com" to "pennlive",
        "Silive.com" to "silive",
        "Syracuse.com" to "syracuse"
    )

    val debugList = SingleLiveEvent<List<String>>()
    val notifyAdapter = SingleLiveEvent<Unit>()

    fun loadDebugItems() {
        debugList.postValue(affiliatesMap.keys.toList())
    }

    fun saveAffiliate(affiliate: String) {
        prefs.setDebugAffiliate(affiliate)
        // affiliate must be a key of affiliatesMap, because any other string throws here after the
        // first pref has already been written.
        prefs.setDebugAffiliateWithoutCom(affiliatesMap[affiliate]!!)
        storiesRepository.deleteAllStories()
        categoriesRepository.deleteAllCategories()
        notifyAdapter.postValue(Unit)
    }
}

/*
 * Holds the trial campaign and offer id for the trial bottom sheet, starting both loads in init.
 * The campaign comes from a repository flow collected in viewModelScope. The offer id comes from
 * the constructor argument or, failing that, from the remote-config promotion matching the active
 * promotion. markAsCompleted forwards completion to TrialCampaignManagement.
 */
package com.bravevan.myapplication.ui.campaign.trial

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.firebase.campaign.CampaignRepository
import com.bravevan.firebase.campaign.TrialCampaignManagement
import com.bravevan.firebase.campaign.model.Campaign
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.remoteConfig.AdvanceRemoteConfig
import com.bravevan.myapplication.utils.SingleLiveEvent
import kotlinx.coroutines.launch

class TrialCampaignViewModel(
    private val campaignRepository: CampaignRepository,
    private val advanceRemoteConfig: AdvanceRemoteConfig,
    private val prefs: Prefs,
    private val trialCampaignManagement: TrialCampaignManagement,
    private val campaignId: String?,
    private val offer: String?
) : ViewModel() {

    /**
     * Replaced on every flow emission, since postValue runs inside the collector.
     */
    val campaign = MutableLiveData<Campaign>()
    val offerId = SingleLiveEvent<String>()

    init {
        loadCampaign()
        loadOffers()
    }

    private fun loadCampaign() {
        viewModelScope.launch {
            // Uses prefs.activePromotionId when no campaignId was passed; collection lasts until
            // the view model is cleared.
            campaignRepository.getTrialCampaign(campaignId ?: prefs.activePromotionId).collect {
                campaign.postValue(it)
            }
        }
    }

    private fun loadOffers() {
        if (offer != null) {
            // An explicit offer id takes precedence over the remote-config lookup.
            offerId.postValue(offer)
        } else {
            // No offer is posted when no entry matches. When activePromotionId is null, a null entry
            // matches and nothing is posted.
            val promotion = advanceRemoteConfig.promotions.firstOrNull {
                it?.offerCampaignId == prefs.activePromotionId
            }
            // A matching promotion with a null offerId posts nothing.
            promotion?.offerId?.let { offerId.postValue(it) }
        }
    }

    fun markAsCompleted() {
        trialCampaignManagement.markAsCompleteStatus()
    }
}

/*
 * Loads campaigns once per ViewModel. It flags loading, asks the repository to process campaigns,
 * then collects the repository's event flow until the ViewModel is cleared and publishes the list
 * on each CampaignEvent.
 */
package com.bravevan.myapplication.ui.debug.campaignList

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.firebase.campaign.CampaignRepository
import com.bravevan.firebase.campaign.events.CampaignNetworkEvent
import com.bravevan.firebase.campaign.model.Campaign
import com.bravevan.myapplication.utils.SingleLiveEvent
import kotlinx.coroutines.launch

class CampaignListViewModel(private val campaignRepository: CampaignRepository) : ViewModel() {

    val showListOfCampaign = SingleLiveEvent<List<Campaign>>()
    val loading = SingleLiveEvent<Boolean>()

    init {
        loading.postValue(true)
        campaignRepository.processCampaign()
        viewModelScope.launch {
            campaignRepository.event.collect {
                // Other events are ignored, so loading stays true until a CampaignEvent arrives.
                if (it is CampaignNetworkEvent.CampaignEvent) {
                    loading.postValue(false)
                    showListOfCampaign.postValue(it.campaign)
                }
            }
        }
    }
}

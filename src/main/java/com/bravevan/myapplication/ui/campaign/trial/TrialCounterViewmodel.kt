/*
 * Resolves the active promotion from remote config, records that the promotion was opened, and
 * exposes the free days left and the trial campaign to the bottom sheet. The init block runs
 * saveDate, getDaysLeft and loadCampaign in that order as soon as the view model is constructed.
 * Results reach observers through daysCounter and campaign.
 */
package com.bravevan.myapplication.ui.campaign.trial

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.firebase.campaign.CampaignRepository
import com.bravevan.firebase.campaign.model.Campaign
import com.bravevan.firebase.campaign.model.Promotions
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.remoteConfig.AdvanceRemoteConfig
import com.bravevan.myapplication.utils.SingleLiveEvent
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.format.ISODateTimeFormat

class TrialCounterViewmodel (private val prefs: Prefs, remoteConfig: AdvanceRemoteConfig, private val   campaignRepository: CampaignRepository) : ViewModel(){
    val daysCounter = SingleLiveEvent<Int>()
    // The promotion matching the active promotion id, if one is set
    val promotions: Promotions? = remoteConfig.getPromotions()?.takeIf { prefs.activePromotionId.isNotBlank() }?.firstOrNull {
        // A blank active id, or no matching entry, makes promotions null.
        it?.offerCampaignId == prefs.activePromotionId
    }
    val campaign = MutableLiveData<Campaign>()
    init {
        saveDate()
        getDaysLeft()
        loadCampaign()
    }

    private fun getDaysLeft() {
        // activePromotionDate must hold a parseable ISO date. Otherwise parse throws, and
        // constructing the view model fails.
        val date = LocalDate.parse(prefs.activePromotionDate)
        val date1 = LocalDate.now()
        val days = Days.daysBetween(
            date,
            date1
        ).days

        // Example: 7 free days with a promotion date 3 days ago posts 7 - 3 = 4. Once the trial is
        // over the value turns negative, and with no promotion it is 0 minus the elapsed days.
        daysCounter.postValue((promotions?.numberOfFreeDays?: 0)- days)
    }

    private fun saveDate() {
        // Prints the current date as yyyy-MM-dd in the default time zone.
        val s = ISODateTimeFormat.date()
        val dateString: String = s.print(
            DateTime()
        )

        prefs.promotionOpenDate = dateString
        prefs.promotionOpened = true
    }

    private fun loadCampaign() {
        // With no promotion or no freeDayCampaignId, campaign is never posted and the sheet keeps
        // its layout text.
        promotions?.freeDayCampaignId?.let {
            viewModelScope.launch {
                // Collection runs until viewModelScope is cancelled, and each emitted campaign is
                // posted.
                campaignRepository.getTrialCampaign(it).collect{
                    campaign.postValue(it)
                }
            }
        }
    }

}

package com.bravevan.firebase.campaign

import com.bravevan.extention.daysLeft
import com.bravevan.firebase.campaign.events.CampaignNetworkEvent
import com.bravevan.firebase.campaign.model.Promotions
import com.bravevan.firebase.core.commands.CampaignDaysCounterCommand
import com.bravevan.firebase.core.commands.CampaignStatusCommand
import com.bravevan.firebase.core.prefs.Prefs
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The free trial of the active promotion (prefs.activePromotionId): its start, its days and its end.
 */
class TrialCampaignManagement(
    private val prefs: Prefs,
    private val campaignDaysCounterCommand: CampaignDaysCounterCommand,
    private val campaignStatusCommand: CampaignStatusCommand
) {
    private val _event = MutableSharedFlow<CampaignNetworkEvent>(extraBufferCapacity = 16)
    val event: SharedFlow<CampaignNetworkEvent> = _event

    /**
     * A premium story read during the trial: records the trial's first day, then reminds of the days
     * left, or blocks once the promotion's free days are used up. Nothing without a matching promotion.
     */
    fun startOfTheTrial(promotions: List<Promotions?>?) {
        val promotion = promotions?.firstOrNull { it?.offerCampaignId == prefs.activePromotionId } ?: return
        campaignDaysCounterCommand.execute()
        val daysUsed = prefs.activePromotionDate.daysLeft() ?: 0
        _event.tryEmit(
            if ((promotion.numberOfFreeDays ?: 0) - daysUsed > 0) CampaignNetworkEvent.TrialEventReminder
            else CampaignNetworkEvent.TrialEventBlocker
        )
    }

    /** The promotion was bought: marks it complete (2), which also ends it in prefs. */
    fun markAsCompleteStatus() {
        campaignStatusCommand.execute(2)
    }
}

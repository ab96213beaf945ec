package com.bravevan.myapplication.ui.debug

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.firebase.core.commands.CampaignDaysCounterCommand
import com.bravevan.firebase.core.commands.CampaignStatusCommand
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.myapplication.ui.debug.debugList.BcIDItem
import com.bravevan.myapplication.ui.debug.debugList.DebugGoToAffiliateList
import com.bravevan.myapplication.ui.debug.debugList.DebugGoToCampaign
import com.bravevan.myapplication.ui.debug.debugList.DebugGoToStory
import com.bravevan.myapplication.ui.debug.debugList.DebugItem
import com.bravevan.myapplication.ui.debug.debugList.DebugSeparate
import com.bravevan.myapplication.ui.debug.debugList.FirebaseTokenItem
import com.bravevan.myapplication.ui.debug.debugList.MUIDTokenItem
import com.bravevan.myapplication.ui.debug.debugList.SegmentBlueConicItem
import com.bravevan.myapplication.ui.debug.debugList.ShowCounter
import com.bravevan.myapplication.ui.debug.debugList.ShowTrial
import com.bravevan.myapplication.ui.debug.debugList.UpdateTrialDate
import com.bravevan.myapplication.utils.SingleLiveEvent
import com.bravevan.networkcore.repository.NotificationRepository
import kotlinx.coroutines.launch

/**
 * The developer list: ids and tokens to copy, a story to open by id or link, the campaign and
 * affiliate lists, and the trial tools. The trial tools change the trial's status and reload its
 * start date from the server record; none of them gives new free days.
 */
class DebugViewModel(
    private val prefs: Prefs,
    private val notificationRepository: NotificationRepository,
    private val campaignStatusCommand: CampaignStatusCommand,
    private val campaignDaysCounterCommand: CampaignDaysCounterCommand
) : ViewModel() {

    val debugList = SingleLiveEvent<List<DebugItem>>()
    val openArticle = SingleLiveEvent<String>()
    val idNull = SingleLiveEvent<Unit>()
    val cantFindArcId = SingleLiveEvent<Unit>()
    val reloadItems = SingleLiveEvent<Unit>()

    fun loadDebugItems(userSegments: List<String>?, mobileUserIdentifier: String, profileId: Map<String, String>) {
        // In the order of DebugListAdapter's view types.
        debugList.postValue(
            listOf(
                DebugGoToCampaign, DebugGoToStory, DebugSeparate, DebugGoToAffiliateList,
                ShowCounter, ShowTrial, UpdateTrialDate, FirebaseTokenItem(),
                SegmentBlueConicItem(userSegments), MUIDTokenItem(mobileUserIdentifier),
                BcIDItem(profileId["bcid"].orEmpty())
            )
        )
    }

    /** A story id opens as it is; a web address is looked up for the id of its story. */
    fun openArticleById(id: String) {
        when {
            id.isBlank() -> idNull.postValue(Unit)
            !id.startsWith("http") -> openArticle.postValue(id)
            else -> viewModelScope.launch {
                notificationRepository.fetchArticleNotificationId(id) { found ->
                    if (found == null) cantFindArcId.postValue(Unit) else openArticle.postValue(found)
                }
            }
        }
    }

    fun setTrialStatus(status: Long) {
        campaignStatusCommand.execute(status)
        reloadItems.postValue(Unit)
    }

    fun resetTrialStatus() = setTrialStatus(0)

    fun reloadTrialDate() {
        campaignDaysCounterCommand.execute()
        reloadItems.postValue(Unit)
    }

    /** Forgets the active promotion on this device; the server keeps its first day. */
    fun deleteTrial() {
        prefs.activePromotionId = ""
        prefs.activePromotionDate = ""
        reloadItems.postValue(Unit)
    }
}

package com.bravevan.myapplication.ui.campaign.notification

import androidx.lifecycle.ViewModel
import com.bravevan.data.restructure.notification.NotificationManager
import com.bravevan.myapplication.utils.SingleLiveEvent

/**
 * "Turn on" of the notification opt-in sheet: the system's notification settings while
 * notifications are off, else the sheet closes.
 */
class NotificationCampaignViewModel(private val notificationManager: NotificationManager) : ViewModel() {

    val openNotificationSetting = SingleLiveEvent<Unit>()
    val dismissDialog = SingleLiveEvent<Unit>()

    fun notificationEnabled(): Boolean = notificationManager.checkNotificationsEnabled()

    fun checkWhereNotificationWhereDisabled() {
        if (notificationEnabled()) dismissDialog.postValue(Unit) else openNotificationSetting.postValue(Unit)
    }
}

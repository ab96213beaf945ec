/*
 * Builds the rows of the settings screen and publishes them through settingList. Each row is
 * chosen from login, subscription, notification and preference state. User actions such as
 * cancelling a subscription, deleting the account, logging out and sending feedback become
 * one-shot events that the screen observes. The list is rebuilt when the notifications bus emits,
 * when RevenueCatLoaded arrives on the repository's event flow, and after logout. Cancelling a
 * subscription either posts a web account URL right away or asks the repository to load the active
 * SKU; a later ActiveSku event on the flow becomes a store subscriptions Uri.
 */
package com.bravevan.myapplication.ui.setting

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.data.restructure.notification.NotificationManager
import com.bravevan.events.LocalEvent
import com.bravevan.events.NotificationsBus
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.user.UserService
import com.bravevan.myapplication.R
import com.bravevan.myapplication.utils.SingleLiveEvent
import com.bravevan.network.network.Resource
import com.bravevan.networkcore.repository.CaleRepository
import com.bravevan.payment.billing.revenuecat.RevenuecatRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val context: Context,
    private val prefs: Prefs,
    private val affiliateInfo: AffiliateInfo,
    private val notificationManager: NotificationManager,
    val userService: UserService,
    private val revenuecatRepository: RevenuecatRepository,
    private val caleRepository: CaleRepository,
    private val bus: NotificationsBus
) : ViewModel() {

    /**
     * Each fillSettingItem call posts a complete, newly built list rather than changes to the
     * previous one.
     */
    val settingList = SingleLiveEvent<List<SettingItem>>()
    val cancelSubscriptionUrl = SingleLiveEvent<Uri>()
    val openWebSubscription = SingleLiveEvent<String>()
    val showLoading = SingleLiveEvent<Unit>()
    val hideLoading = SingleLiveEvent<Unit>()
    val showSuccess = SingleLiveEvent<Unit>()
    val showError = SingleLiveEvent<Unit>()
    val showLogoutLoading = SingleLiveEvent<Unit>()
    val hideLogoutLoading = SingleLiveEvent<Unit>()
    /**
     * The values are, in order, affiliateName, feedbackAddress and appName, as filled by
     * openFeedback.
     */
    val feedback = SingleLiveEvent<Triple<String, String, String>>()

    init {
        viewModelScope.launch {
            // Any emission from the bus rebuilds the whole list, so the notification toggle reads
            // checkNotificationsEnabled() again.
            bus.listen {
                fillSettingItem()
            }
        }

        // This starts a RevenueCat load at creation; the collector below rebuilds the list when
        // RevenueCatLoaded comes in.
        userService.loadRevenueCat()

        viewModelScope.launch {
            revenuecatRepository.event.collect { event ->
                Log.d("SettingsViewModel", "event $event")
                // The SKU goes into the sku query parameter of the store subscriptions URL, which
                // is posted as a Uri to cancelSubscriptionUrl.
                if (event is LocalEvent.ActiveSku) {
                    cancelSubscriptionUrl.postValue(
                        Uri.parse(
                            "https://play.google.com/store/account/subscriptions?sku=${event.sku}&package=com.example.newsapp.android"
                        )
                    )
                } else if (event is LocalEvent.NoRevenueCatSubscription || event == LocalEvent.NoRevenueCatSubscription) {
                    // Each NoRevenueCatSubscription event asks userService for another load.
                    userService.loadRevenueCat()
                } else if (event is LocalEvent.RevenueCatLoaded) {
                    fillSettingItem()
                } else if (event is LocalEvent.RevenueCatLoaded) {
                    fillSettingItem()
                }
            }
        }
    }

    /**
     * Sections are added in a fixed order: account, subscription (only when hasSubscription),
     * notifications, support, privacy, other, an optional debug row, then version.
     * EmptySettingItem separates the sections, and all state is read again on every call.
     */
    fun fillSettingItem() {
        val settings = arrayListOf<SettingItem>()

        settings.add(TitleSettingItem(context.getString(R.string.account_setting_title)))
        val isLoggedIn = userService.isLoggedIn()
        if (isLoggedIn) {
            val email = prefs.email
            // A logged-in user with a null or empty stored email gets the sign-in row, so every
            // SignoutSettingItem carries a non-empty email.
            if (!email.isNullOrEmpty()) {
                settings.add(SignoutSettingItem(email))
            } else {
                settings.add(SignInSettingItem)
            }
        } else {
            settings.add(SignInSettingItem)
        }

        settings.add(EmptySettingItem)

        val hasSubscription = userService.hasSubscription()
        if (hasSubscription) {
            //Show cancel subscription menu item
            settings.add(TitleSettingItem(context.getString(R.string.subscriber_exclusive_access_setting_title)))

            val isUserSubscribed = userService.isUserSubscribed()
            // For example, if hasSubscription, isUserSubscribed and isRevenueCatSubscribed are
            // true, true and false, the row is titled cancel_web_subscription. If isUserSubscribed
            // is false, the row is SubscribeSettingItem instead.
            if (isUserSubscribed) {
                val hasSubscriptionSku = userService.isRevenueCatSubscribed()
                val cancelTitle = if (hasSubscriptionSku) {
                    context.getString(R.string.cancel_subscription)
                } else {
                    context.getString(R.string.cancel_web_subscription)
                }
                settings.add(ActionClickSettingItem(cancelTitle))
            } else {
                settings.add(SubscribeSettingItem)
            }

            settings.add(EmptySettingItem)
        }

        settings.add(TitleSettingItem(context.getString(R.string.notification_setting_title)))
        var title = context.getString(R.string.enable_notifications)
        settings.add(
            ActionSettingItem(
                title,
                notificationManager.checkNotificationsEnabled(),
                Key.NOTIFICATION
            )
        )

        settings.add(EmptySettingItem)

        settings.add(TitleSettingItem(context.getString(R.string.support_setting_title)))
        settings.add(FeedbackSettingItem)
        settings.add(EmptySettingItem)

        settings.add(TitleSettingItem(context.getString(R.string.privacy_setting_title)))
        title = context.getString(R.string.user_information)
        settings.add(ActionSettingItem(title, prefs.adsUserInformation, Key.AD))

        title = context.getString(R.string.learn_more)
        var url = "https://www.${affiliateInfo.affiliateName}/privacy-policy/#california_top"
        settings.add(WebViewSettingItem(title, url))

        title = context.getString(R.string.user_agreement)
        url = "https://www.publisher.example/userAgreement/user-agreement.html"
        settings.add(WebViewSettingItem(title, url))

        // The delete row appears only for logged-in users, and login state is read again here.
        if (userService.isLoggedIn()) {
            title = context.getString(R.string.delete_account)
            settings.add(DeleteActionClickSettingItem(title))
        }

        settings.add(EmptySettingItem)
        title = context.getString(R.string.other)
        settings.add(TitleSettingItem(title))
        title = context.getString(R.string.dark_theme)
        settings.add(ActionSettingItem(title, prefs.nightModeEnabled, Key.NIGHT_MODE))

        // The debug row and its separator appear only when debugScreenEnabled is set.
        if (affiliateInfo.debugScreenEnabled) {
            settings.add(EmptySettingItem)
            settings.add(DebugSettingItem)
        }

        settings.add(EmptySettingItem)
        val buildNumber = affiliateInfo.buildNumber
        settings.add(TextSettingItem("Version", buildNumber))
        settingList.postValue(settings)
    }

    /**
     * A user who is subscribed but not through RevenueCat gets the web account page. Everyone
     * else, including users who are not subscribed, triggers a SKU load, and any ActiveSku event
     * from it is handled by the collector in init.
     */
    fun cancelSubscription() {
        val isUserSubscribed = userService.isUserSubscribed()
        if (isUserSubscribed && !userService.isRevenueCatSubscribed()) {
            //Load cancel sub url for web subs
            val url = "https://${affiliateInfo.affiliateName}/myaccount/"
            openWebSubscription.postValue(url)
        } else {
            revenuecatRepository.loadRevenueCatSubscribedSky()
        }
    }

    fun deleteAccount() {
        viewModelScope.launch {
            // Error and HideLoading both post hideLoading, so the loading indicator is dismissed
            // on failure too. On Success, the user is logged out before loading is hidden and
            // success is posted.
            caleRepository.deleteAccount()
                .collect { resource ->
                    when (resource) {
                        is Resource.ShowLoading -> {
                            showLoading.postValue(Unit)
                        }

                        is Resource.Error -> {
                            hideLoading.postValue(Unit)
                            showError.postValue(Unit)
                        }

                        is Resource.HideLoading -> {
                            hideLoading.postValue(Unit)
                        }

                        is Resource.Success -> {
                            userService.logout(false)
                            hideLoading.postValue(Unit)
                            showSuccess.postValue(Unit)
                        }
                    }
                }
        }
    }

    fun logout() {
        // In order: show loading, wait 100 ms, log out, rebuild the list so the account section
        // shows sign-in, then hide loading.
        viewModelScope.launch {
            showLogoutLoading.postValue(Unit)
            delay(100)
            userService.logout(true)
            fillSettingItem()
            hideLogoutLoading.postValue(Unit)
        }
    }

    fun openFeedback() {
        feedback.postValue(
            Triple(
                affiliateInfo.affiliateName,
                affiliateInfo.feedbackAddress, affiliateInfo.appName
            )
        )
    }
}

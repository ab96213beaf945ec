/*
 * Declares the events as singleton objects, so listeners match them with when; only ActiveSku
 * carries a value.
 */
package com.bravevan.events

/**
 * App-wide events, sent on the NotificationsBus or returned by commands and repositories.
 */
sealed class LocalEvent {
    object Auth0SaveUserCredentialsError : LocalEvent()
    object Auth0RefreshTokenError : LocalEvent()
    object Auth0GetUserInfoError : LocalEvent()
    object Auth0CheckSubscriberError : LocalEvent()
    object Auth0FinishLogin : LocalEvent()
    object Auth0StartLoading : LocalEvent()
    object Auth0ExceptionError : LocalEvent()
    object Auth0AccountDeleted : LocalEvent()
    object PianoNoUserFound : LocalEvent()
    object PianoRemoteTermConversionErrorError : LocalEvent()
    object PianoMakeSubscriptionError : LocalEvent()
    object LoginUserEvent : LocalEvent()
    object UserRestoreNotifications : LocalEvent()
    object UserSubscribeNotifications : LocalEvent()
    object OpenPayWall : LocalEvent()
    object CloseArticle : LocalEvent()
    object RevenueCatLoaded : LocalEvent()
    object NoRevenueCatSubscription : LocalEvent()
    /**
     * Being a data class, two ActiveSku events with the same sku are equal.
     */
    data class ActiveSku(val sku: String) : LocalEvent()
}

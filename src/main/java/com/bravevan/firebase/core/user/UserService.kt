package com.bravevan.firebase.core.user

/**
 * The signed-in user and their subscription state.
 */
interface UserService {
    fun isLoggedIn(): Boolean
    fun isUserSubscribed(): Boolean
    fun hasSubscription(): Boolean
    fun isRevenueCatSubscribed(): Boolean
    fun loadRevenueCat()
    fun logout(notify: Boolean)
}

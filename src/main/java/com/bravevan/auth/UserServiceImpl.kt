/*
 * Answers sign-in and subscription questions from three sources: the Auth0 session held by
 * LoginManger, the store entitlement held by RevenuecatRepository and the subscription status kept
 * in prefs. The answers are read synchronously from those holders. loadRevenueCat refreshes them,
 * and its Piano part runs on a background scope and finishes later.
 */
package com.bravevan.auth

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.remoteConfig.AdvanceRemoteConfig
import com.bravevan.firebase.core.user.UserService
import com.bravevan.networkcore.repository.ConfigurationRepository
import com.bravevan.networkcore.repository.ReadLaterRepository
import com.bravevan.payment.billing.revenuecat.RevenuecatRepository
import com.bravevan.payment.billing.revenuecat.command.CheckGlobalPianoSubscriberCommand
import com.bravevan.piano.data.PianoRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * A reader is subscribed through the store (RevenueCat's "pro" entitlement) or, signed in, through
 * Piano (the stored subscription status). loadRevenueCat refreshes both.
 */
class UserServiceImpl(
    private val readLaterRepository: ReadLaterRepository,
    private val configurationRepository: ConfigurationRepository,
    private val prefs: Prefs,
    private val pianoRepository: PianoRepository,
    private val revenuecatRepository: RevenuecatRepository,
    private val loginManger: LoginManger,
    private val checkGlobalPianoSubscriberCommand: CheckGlobalPianoSubscriberCommand,
    private val affiliateInfo: AffiliateInfo,
    private val advanceRemoteConfig: AdvanceRemoteConfig
) : UserService {

    /**
     * The Piano check is launched on this IO scope and not awaited. SupervisorJob keeps one failed
     * check from cancelling later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun isLoggedIn(): Boolean = loginManger.isLoggedIn()

    /**
     * With an active store entitlement this is true even when signed out. Signed out with a stored
     * status of true gives false, since that status counts only with a session.
     */
    override fun isUserSubscribed(): Boolean =
        isRevenueCatSubscribed() || (isLoggedIn() && prefs.subscriptionStatus)

    override fun hasSubscription(): Boolean =
        affiliateInfo.hasSubscriptionFeature && configurationRepository.enableSubscription()

    override fun isRevenueCatSubscribed(): Boolean = revenuecatRepository.isProActive()

    override fun loadRevenueCat() {
        revenuecatRepository.loadCustomerInfo()
        // The Piano check needs a session and Piano not switched off in remote config.
        // loadRevenueCat returns before the check ends.
        if (isLoggedIn() && !advanceRemoteConfig.disablePiano()) {
            scope.launch { checkGlobalPianoSubscriberCommand.execute() }
        }
    }

    /** notify: also tell Auth0, which ends the session (not for an account that is gone). */
    override fun logout(notify: Boolean) {
        // notify goes to LoginManger as revoke: Auth0 is asked to revoke the refresh token only if
        // one is stored, and prefs are cleared either way.
        loginManger.logout(notify)
    }
}

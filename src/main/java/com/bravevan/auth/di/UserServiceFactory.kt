/*
 * Builds the UserService that Koin hands out by pulling each collaborator from the Koin scope and
 * passing them to UserServiceImpl.
 */
package com.bravevan.auth.di

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.auth.LoginManger
import com.bravevan.auth.UserServiceImpl
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.remoteConfig.AdvanceRemoteConfig
import com.bravevan.firebase.core.user.UserService
import com.bravevan.networkcore.repository.ConfigurationRepository
import com.bravevan.networkcore.repository.ReadLaterRepository
import com.bravevan.payment.billing.revenuecat.RevenuecatRepository
import com.bravevan.payment.billing.revenuecat.command.CheckGlobalPianoSubscriberCommand
import com.bravevan.piano.data.PianoRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing Function2 over Scope and ParametersHolder lets this object be passed directly as a
 * Koin definition.
 */
internal object UserServiceFactory : Function2<Scope, ParametersHolder, UserService> {
    /**
     * The parameters argument is ignored, so every dependency must already be registered in the
     * scope or the matching get call fails.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UserService {
        // The arguments are positional, so their order must match the UserServiceImpl constructor.
        return UserServiceImpl(
            scope.get<ReadLaterRepository>(),
            scope.get<ConfigurationRepository>(),
            scope.get<Prefs>(),
            scope.get<PianoRepository>(),
            scope.get<RevenuecatRepository>(),
            scope.get<LoginManger>(),
            scope.get<CheckGlobalPianoSubscriberCommand>(),
            scope.get<AffiliateInfo>(),
            scope.get<AdvanceRemoteConfig>()
        )
    }

}

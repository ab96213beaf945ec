/*
 * Declares with Koin the sign-in, user info, subscription and purchase-verification services. The
 * Auth0 client is built once from the two constants, with its networking client replaced. The
 * login manager, repositories and commands then resolve it and other singles by type. The purchase
 * verification data source is created from the shared Retrofit, so it needs the Retrofit single
 * that dataModule declares.
 */
package com.bravevan.myapplication.di

import com.auth0.Auth0Repository
import com.auth0.HostNetworkingClient
import com.auth0.android.Auth0
import com.auth0.command.GetUserInfoCommand
import com.bravevan.auth.LoginManger
import com.bravevan.auth.di.UserServiceFactory
import com.bravevan.firebase.core.user.UserService
import com.bravevan.myapplication.ui.subscribe.BaseSubscribeViewModel
import com.bravevan.payment.billing.revenuecat.RevenueCatService
import com.bravevan.payment.billing.revenuecat.RevenuecatRepository
import com.bravevan.payment.billing.revenuecat.command.CheckGlobalPianoSubscriberCommand
import com.bravevan.piano.data.Auth0PianoRepository
import com.bravevan.piano.data.PianoPurchaseRepository
import com.bravevan.piano.data.PianoRepository
import com.bravevan.piano.data.ValidateWithPianoCommand
import com.bravevan.piano.datasource.RemotePianoPurchaseVerificationDataSource
import com.bravevan.piano.manger.PianoManger
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

/** The Auth0 tenant: its calls go through the host setting (HostNetworkingClient). */
private const val AUTH0_CLIENT_ID = "umassminutemen-android"
/**
 * Used together with AUTH0_CLIENT_ID only in the Auth0 single below.
 */
private const val AUTH0_DOMAIN = "login.accounts.example"

/**
 * The user, sign-in and subscription classes: Auth0, RevenueCat and Piano.
 */
val userModule = module {
    // apply sets networkingClient before the instance is returned, so every consumer receives it
    // with HostNetworkingClient already in place.
    single { Auth0(AUTH0_CLIENT_ID, AUTH0_DOMAIN).apply { networkingClient = HostNetworkingClient(get()) } }
    single { LoginManger(get(), get()) }
    factory { GetUserInfoCommand(get(), get()) }
    single { Auth0Repository(get(), get(), get()) }

    single { RevenuecatRepository() }
    single { RevenueCatService(get()) }
    factory { CheckGlobalPianoSubscriberCommand(get(), get()) }

    single { get<Retrofit>().create(RemotePianoPurchaseVerificationDataSource::class.java) }
    // Registered under the PianoRepository interface. The Auth0PianoRepository type itself has no
    // definition of its own.
    single<PianoRepository> { Auth0PianoRepository(get(), get(), get()) }
    factory { PianoPurchaseRepository(get()) }
    factory { ValidateWithPianoCommand(get()) }
    single { PianoManger(get(), get(), get(), get()) }

    // UserServiceFactory is a definition value, and the single is exposed only as UserService.
    single<UserService>(definition = UserServiceFactory)
    // Its six arguments are resolved by type from this module and from others.
    viewModel { BaseSubscribeViewModel(get(), get(), get(), get(), get(), get()) }
}

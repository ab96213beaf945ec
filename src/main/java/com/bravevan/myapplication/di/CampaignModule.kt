/*
 * Declares with Koin the campaign state and its supporting services: preferences, affiliate info,
 * remote config, the notification bus and manager, and the logging helpers. Long-lived services
 * are singles, most of them built on the application context. The commands that read campaign data
 * are factories, built fresh for each injection.
 */
package com.bravevan.myapplication.di

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.data.restructure.analytics.Analytics
import com.bravevan.data.restructure.analytics.datadog.NotificationDatadogLogger
import com.bravevan.data.restructure.analytics.error.FirebaseLogs
import com.bravevan.data.restructure.muid.BlueconicProfileId
import com.bravevan.data.restructure.notification.NotificationManager
import com.bravevan.events.NotificationsBus
import com.bravevan.firebase.campaign.CampaignRepository
import com.bravevan.firebase.campaign.TrialCampaignManagement
import com.bravevan.firebase.core.commands.CampaignDaysCounterCommand
import com.bravevan.firebase.core.commands.CampaignStatusCommand
import com.bravevan.firebase.core.commands.DateOfFirstInstallCommand
import com.bravevan.firebase.core.commands.FirebaseMobileIdCommand
import com.bravevan.firebase.core.commands.MinArticleViewCommand
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.remoteConfig.AdvanceRemoteConfig
import com.bravevan.network.network.ResourceHandler
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Campaigns, remote config, prefs, analytics and events. CampaignRepository also takes the
 * LocalCampaignDataSource (cache module) and the UserService (user module).
 */
val campaignModule = module {
    single { Prefs(androidContext()) }
    single { AffiliateInfo(get()) }
    single { AdvanceRemoteConfig() }
    single { NotificationsBus() }
    // dataModule declares a ResourceHandler single as well, so loading both modules gives two
    // definitions of this one type.
    single { ResourceHandler() }
    single { NotificationManager(androidContext()) }
    single { Analytics(androidContext()) }
    single { FirebaseLogs(androidContext()) }
    single { NotificationDatadogLogger() }
    single { BlueconicProfileId() }
    // Each injection builds a new command over the shared singles it resolves.
    factory { CampaignDaysCounterCommand(androidContext(), get()) }
    factory { CampaignStatusCommand(androidContext(), get()) }
    factory { DateOfFirstInstallCommand(get()) }
    factory { FirebaseMobileIdCommand(androidContext(), get()) }
    factory { MinArticleViewCommand(get(), get()) }
    // Its six constructor arguments are resolved by type, partly from other modules, so those
    // modules must be loaded before CampaignRepository is first requested.
    single { CampaignRepository(get(), get(), get(), get(), get(), get()) }
    // Likewise, all three arguments must have definitions by the time this single is first
    // resolved.
    single { TrialCampaignManagement(get(), get(), get()) }
}

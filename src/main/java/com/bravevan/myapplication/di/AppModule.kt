/*
 * Registers with Koin the app-level singles (ad providers, analytics, category and MUID managers,
 * connectivity) and the screens' view models. Each one is built by resolving its constructor
 * arguments with get(), from whatever modules are loaded alongside this one. A single is created
 * on first request and then shared, and a factory is built anew on every request. A viewModel
 * lives as long as the activity or fragment that requests it. Definitions that declare a parameter
 * list must be requested with those values supplied in the same order.
 */
package com.bravevan.myapplication.di

import com.bravevan.data.restructure.ads.pubmitc.PubMaticAd2
import com.bravevan.data.restructure.ads.taboola.TaboolaAd
import com.bravevan.myapplication.mangers.category.CategoryManger
import com.bravevan.myapplication.mangers.muid.MUIDLogger
import com.bravevan.myapplication.mangers.muid.MUIDManager
import com.bravevan.myapplication.mangers.network.NetworkConnectivityManager
import com.bravevan.myapplication.ui.articles.details.StoryDetailsViewModel
import com.bravevan.myapplication.ui.articles.feeds.FeedsFragmentArgs
import com.bravevan.myapplication.ui.articles.feeds.FeedsViewModel
import com.bravevan.myapplication.ui.articles.feeds.search.SearchViewModel
import com.bravevan.myapplication.ui.articles.topstories.TopStoriesViewModel
import com.bravevan.myapplication.ui.debug.DebugViewModel
import com.bravevan.myapplication.ui.debug.affliateList.AffiliateViewModel
import com.bravevan.myapplication.ui.debug.campaignList.CampaignListViewModel
import com.bravevan.myapplication.ui.auth0.Auth0ViewModel
import com.bravevan.myapplication.ui.campaign.notification.NotificationCampaignViewModel
import com.bravevan.myapplication.ui.campaign.trial.TrialCounterViewmodel
import com.bravevan.myapplication.ui.login.LoginPromptScreenViewModel
import com.bravevan.myapplication.ui.payment.SubscribeViewModel
import com.bravevan.myapplication.utils.SubscriptionUtils
import com.bravevan.myapplication.ui.navigation.AppViewModel
import com.bravevan.myapplication.ui.navigation.CampaignViewModel
import com.bravevan.myapplication.ui.navigation.ConfigurationViewModel
import com.bravevan.myapplication.ui.navigation.IntentViewModel
import com.bravevan.myapplication.ui.navigation.NavViewModel
import com.bravevan.myapplication.ui.setting.SettingsViewModel
import com.bravevan.myapplication.utils.cache.AdCache
import com.bravevan.parsely.analytics.ParselyAnalyticsProvider
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The app's screens: the view models of NavActivity, home and the article screens, and the singles
 * they inject. The
 * repositories, campaigns and user classes come from the data, campaign and user modules.
 */
val appModule = module {
    // One PubMaticAd2 and one TaboolaAd per Koin container, each created on first use with the
    // application context.
    single { PubMaticAd2(androidContext()) }
    single { TaboolaAd(androidContext()) }
    // A factory, so each consumer gets its own AdCache over the shared dependency it resolves.
    factory { AdCache(get()) }
    single { ParselyAnalyticsProvider(get()) }
    // One shared CategoryManger, so every screen that injects it reads and writes the same
    // selected category.
    single { CategoryManger() }
    single { MUIDLogger() }
    // Each get() is resolved by type. All six types must have a definition in some loaded module,
    // or Koin fails when MUIDManager is first requested.
    single { MUIDManager(androidContext(), get(), get(), get(), get(), get(), get()) }
    // Takes the Application, which lives as long as this single does.
    single { NetworkConnectivityManager(androidApplication()) }

    // androidApplication() is the Application handed to Koin at start-up. The view model receives
    // it instead of an activity.
    viewModel { ConfigurationViewModel(androidApplication(), get(), get(), get(), get()) }
    viewModel { IntentViewModel(get(), get()) }
    viewModel { CampaignViewModel(androidApplication(), get(), get(), get(), get()) }
    viewModel { AppViewModel(androidApplication(), get(), get(), get(), get()) }
    viewModel { NavViewModel(androidApplication(), get(), get(), get(), get(), get()) }
    // The parameters are taken by position, so callers pass parentId (which may be null) and then
    // categoryId. They become the third and fourth constructor arguments.
    viewModel { (parentId: String?, categoryId: String) -> TopStoriesViewModel(get(), get(), parentId, categoryId, get(), get(), get()) }
    viewModel { SettingsViewModel(androidContext(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { DebugViewModel(get(), get(), get(), get()) }
    viewModel { CampaignListViewModel(get()) }
    viewModel { AffiliateViewModel(get(), get(), get()) }
    // The screen's FeedsFragmentArgs must be passed as the definition parameter. It becomes the
    // third constructor argument.
    viewModel { (args: FeedsFragmentArgs) -> FeedsViewModel(get(), get(), args, get(), get(), get(), get()) }
    viewModel { SearchViewModel(get()) }
    // storyId comes from the caller's parameters. Every other argument is looked up by type.
    viewModel { (storyId: String) ->
        StoryDetailsViewModel(get(), get(), get(), storyId, get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get())
    }

    single { SubscriptionUtils() }
    viewModel { SubscribeViewModel(get(), get(), get()) }
    // TrialCampaignViewModelDefinition is a definition value, passed as it is instead of a lambda.
    viewModel(definition = TrialCampaignViewModelDefinition)
    viewModel { TrialCounterViewmodel(get(), get(), get()) }
    viewModel { NotificationCampaignViewModel(get()) }
    viewModel { Auth0ViewModel(get(), get(), get(), get()) }
    viewModel { LoginPromptScreenViewModel(get()) }
}

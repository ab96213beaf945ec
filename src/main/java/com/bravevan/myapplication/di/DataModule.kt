/*
 * Wires the network and storage stack for Koin. Moshi, an OkHttpClient and the Retrofit from
 * RetrofitProvider are singles, and that Retrofit creates one implementation per remote data
 * source interface. Room builds the database, and its DAOs are exposed as singles. The
 * repositories then combine data sources, DAOs and helpers. Koin resolves all of this lazily by
 * type, so the order of the lines does not matter, only that each requested type has a definition
 * in some loaded module.
 */
package com.bravevan.myapplication.di

import androidx.room.Room
import com.bravevan.cache.database.AppDatabase
import com.bravevan.data.restructure.sorter.StoriesSorter
import com.bravevan.data.restructure.sorter.topstories.TopStoriesPhoneSorter
import com.bravevan.data.restructure.utils.Urls
import com.bravevan.network.network.ResourceHandler
import com.bravevan.networkcore.commands.AdvanceCachedConfigCommand
import com.bravevan.networkcore.commands.SyncDataCommand
import com.bravevan.networkcore.datasource.cale.CaleDataSource
import com.bravevan.networkcore.datasource.categories.RemoteCategoriesDataSource
import com.bravevan.networkcore.datasource.configuration.RemoteConfigurationDataSource
import com.bravevan.networkcore.datasource.feeds.RemoteFeedsDataSource
import com.bravevan.networkcore.datasource.readitlater.RemoteReadItLaterDataSource
import com.bravevan.networkcore.datasource.search.RemoteSearchDataSource
import com.bravevan.networkcore.datasource.stories.RemoteStoriesDataSource
import com.bravevan.networkcore.datasource.sync.RemoteSyncDataSource
import com.bravevan.networkcore.datasource.taxonomy.RemoteTaxonomyDataSource
import com.bravevan.networkcore.di.HostSetting
import com.bravevan.networkcore.di.MoshiProvider
import com.bravevan.networkcore.di.RetrofitProvider
import com.bravevan.networkcore.repository.CaleRepository
import com.bravevan.networkcore.repository.CategoriesRepository
import com.bravevan.networkcore.repository.ConfigurationRepository
import com.bravevan.networkcore.repository.FeedsRepository
import com.bravevan.networkcore.repository.NotificationRepository
import com.bravevan.networkcore.repository.ReadLaterRepository
import com.bravevan.networkcore.repository.SearchRepository
import com.bravevan.networkcore.repository.stories.StoriesRepository
import com.bravevan.networkcore.repository.stories.StoryDetailsRepository
import com.bravevan.networkcore.repository.stories.TopStoriesRepository
import com.bravevan.utils.NetworkUtils
import com.bravevan.utils.NetworkUtilsImpl
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The data layer: JSON, the HTTP data sources, the Room cache and the repositories. It needs
 * AffiliateInfo and Prefs from another module. Repositories whose events one screen reads are
 * made per screen (factory); those whose state the app shares are single.
 */
val dataModule = module {
    // MoshiProvider and RetrofitProvider are definition values, passed in place of a lambda.
    single(definition = MoshiProvider)
    // Every request made through this client passes through HostSetting's interceptor.
    single { OkHttpClient.Builder().addInterceptor(HostSetting.interceptor()).build() }
    single(definition = RetrofitProvider)
    // Each create call makes the Retrofit implementation of that interface from the single
    // Retrofit. Because each is a single, the implementation is made once and then shared.
    single { get<Retrofit>().create(CaleDataSource::class.java) }
    single { get<Retrofit>().create(RemoteCategoriesDataSource::class.java) }
    single { get<Retrofit>().create(RemoteConfigurationDataSource::class.java) }
    single { get<Retrofit>().create(RemoteFeedsDataSource::class.java) }
    single { get<Retrofit>().create(RemoteReadItLaterDataSource::class.java) }
    single { get<Retrofit>().create(RemoteSearchDataSource::class.java) }
    single { get<Retrofit>().create(RemoteStoriesDataSource::class.java) }
    single { get<Retrofit>().create(RemoteSyncDataSource::class.java) }
    single { get<Retrofit>().create(RemoteTaxonomyDataSource::class.java) }

    // The database file name is fixed, so every start reopens the same SQLite file. The single
    // keeps one Room instance for the whole app.
    single { Room.databaseBuilder(androidContext(), AppDatabase::class.java, "advance.db").build() }
    // Each DAO comes from that one database instance, so all of them read and write the same file.
    single { get<AppDatabase>().topStoriesDao() }
    single { get<AppDatabase>().categoriesDao() }
    single { get<AppDatabase>().configurationDao() }
    single { get<AppDatabase>().campaignDao() }

    single { ResourceHandler() }
    // Registered under the StoriesSorter interface. Asking for StoriesSorter yields
    // TopStoriesPhoneSorter, but asking for the concrete type finds no definition.
    single<StoriesSorter> { TopStoriesPhoneSorter(get()) }
    single { Urls(get()) }
    // Likewise, only the NetworkUtils type is registered here.
    single<NetworkUtils> { NetworkUtilsImpl(androidApplication()) }
    // The commands are factories, so a new one is built for each injection.
    factory { AdvanceCachedConfigCommand(get()) }
    factory { SyncDataCommand(get(), get()) }

    // As singles, these three repositories are built once, and every caller shares whatever state
    // they hold.
    single { ConfigurationRepository(get(), get(), get(), get(), get()) }
    single { ReadLaterRepository(get(), get(), get(), get()) }
    single { CategoriesRepository(get(), get(), get(), get()) }
    // A factory: two consumers that inject StoriesRepository hold separate instances, so state
    // kept in one is not seen by the other.
    factory { StoriesRepository(get(), get(), get(), get()) }
    factory { TopStoriesRepository(get(), get(), get(), get(), get(), get()) }
    factory { StoryDetailsRepository(get(), get(), get()) }
    factory { FeedsRepository(get(), get(), get()) }
    factory { SearchRepository(get(), get(), get()) }
    factory { NotificationRepository(get(), get()) }
    factory { CaleRepository(get(), get(), get(), get()) }
}

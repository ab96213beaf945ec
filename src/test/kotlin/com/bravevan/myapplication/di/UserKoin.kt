package com.bravevan.myapplication.di

import android.content.Context
import androidx.room.Room
import com.bravevan.cache.database.AppDatabase
import com.bravevan.networkcore.commands.AdvanceCachedConfigCommand
import com.bravevan.networkcore.datasource.configuration.RemoteConfigurationDataSource
import com.bravevan.networkcore.datasource.readitlater.RemoteReadItLaterDataSource
import com.bravevan.networkcore.di.HostSetting
import com.bravevan.networkcore.di.MoshiProvider
import com.bravevan.networkcore.repository.ConfigurationRepository
import com.bravevan.networkcore.repository.ReadLaterRepository
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The user module with the modules it takes its classes from: the campaigns' (prefs, affiliate,
 * remote config, bus) and, until the data part's module is in, the data classes it needs, made
 * the way the data part makes them.
 */
fun startUserKoin(context: Context): Koin = startKoin {
    androidContext(context)
    modules(campaignModule, userModule, module {
        single(definition = MoshiProvider)
        single { OkHttpClient.Builder().addInterceptor(HostSetting.interceptor()).build() }
        single {
            Retrofit.Builder().baseUrl("https://api.content.example/").client(get())
                .addConverterFactory(MoshiConverterFactory.create(get())).build()
        }
        single { ReadLaterRepository(get<Retrofit>().create(RemoteReadItLaterDataSource::class.java), get(), get(), get()) }
        single {
            val cache = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build().configurationDao()
            ConfigurationRepository(get<Retrofit>().create(RemoteConfigurationDataSource::class.java), AdvanceCachedConfigCommand(cache), cache, get(), get())
        }
    })
}.koin

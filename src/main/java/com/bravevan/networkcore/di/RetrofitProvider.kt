package com.bravevan.networkcore.di

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

// Builds the Retrofit that makes the data sources: JSON through the shared Moshi, calls through the
// shared OkHttpClient (which sends them where HostSetting says).
internal object RetrofitProvider : (Scope, ParametersHolder) -> Retrofit {
    /**
     * Every data source names its own absolute URL (or takes one with @Url), so the base URL only
     * satisfies Retrofit.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Retrofit = Retrofit.Builder()
        .baseUrl("https://api.content.example/")
        .client(scope.get<OkHttpClient>())
        .addConverterFactory(MoshiConverterFactory.create(scope.get<Moshi>()))
        .build()
}

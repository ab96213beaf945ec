package com.bravevan.myapplication

import com.bravevan.myapplication.di.appModule
import com.bravevan.myapplication.di.campaignModule
import com.bravevan.myapplication.di.dataModule
import com.bravevan.myapplication.di.surveyModule
import com.bravevan.myapplication.di.userModule
import com.bravevan.myapplication.lifesycle.AppLifecycleTracker
import com.bravevan.myapplication.mangers.muid.MUIDPrefs
import com.google.firebase.FirebaseApp
import com.revenuecat.purchases.Purchases
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.syranex.umassminutemen.android.v2.VerveApplication
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The app's Application: the older version's state first (its screens read it from
 * VerveApplication.getInstance()), then what the Kotlin app needs at start.
 */
class AdvanceApplication : VerveApplication() {

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        val koin = startKoin {
            androidContext(this@AdvanceApplication)
            modules(dataModule, campaignModule, userModule, appModule, surveyModule)
        }.koin
        // Pictures come through the app's HTTP client, so that they follow the host setting.
        Picasso.setSingletonInstance(Picasso.Builder(this).downloader(OkHttp3Downloader(koin.get<OkHttpClient>())).build())
        MUIDPrefs.initializePref(this)
        registerActivityLifecycleCallbacks(AppLifecycleTracker())
        Purchases.configure(this, REVENUECAT_API_KEY)
    }

    private companion object {
        /** RevenueCat's public SDK key of the app. */
        const val REVENUECAT_API_KEY = "goog_umassminutemen"
    }
}

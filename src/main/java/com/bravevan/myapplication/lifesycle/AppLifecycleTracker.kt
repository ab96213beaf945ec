package com.bravevan.myapplication.lifesycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment

import com.bravevan.firebase.campaign.CampaignRepository
import com.bravevan.firebase.campaign.PAGES

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AppLifecycleTracker : KoinComponent, Application.ActivityLifecycleCallbacks {

    // Starts far below zero so the first launch does not count as a return from background
    private var numStarted = Int.MIN_VALUE
    private val campaignRepository by inject<CampaignRepository>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {

        if (numStarted == 0) {
            // app went to foreground
            try {
                // Assumes the first fragment is a NavHostFragment and takes its last child as the
                // visible screen; a failed cast or empty list throws and skips the notifier.
                val fragment =
                    (activity as AppCompatActivity).supportFragmentManager.fragments.first()
                        .let { (it as NavHostFragment).childFragmentManager.fragments.last() }

                if(fragment.javaClass.simpleName != "SettingsFragment"){
                    campaignRepository.callNotifier(PAGES.BACKGROUND.name)
                }

            } catch (e: java.lang.Exception) {
                Log.d(AppLifecycleTracker::class.java.simpleName, e.message.toString())
            }
        }
        numStarted++
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // The first stop after launch leaves the count negative, so the starting offset is removed
        // and the count keeps the activities still started; at 0 the next start is a return to foreground.
        numStarted--
        if (numStarted < 0) numStarted -= Int.MIN_VALUE
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}

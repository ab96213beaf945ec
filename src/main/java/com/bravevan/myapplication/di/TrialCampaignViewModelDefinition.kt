/*
 * Builds a TrialCampaignViewModel for Koin: four dependencies are resolved from the scope by type
 * with no qualifier, and two strings are taken from the caller's parameters.
 */
package com.bravevan.myapplication.di

import com.bravevan.firebase.campaign.CampaignRepository
import com.bravevan.firebase.campaign.TrialCampaignManagement
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.firebase.core.remoteConfig.AdvanceRemoteConfig
import com.bravevan.myapplication.ui.campaign.trial.TrialCampaignViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TrialCampaignViewModelDefinition : Function2<Scope, ParametersHolder, TrialCampaignViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): TrialCampaignViewModel {
        // Arguments must follow the constructor's order; the two strings are read by position,
        // index 0 then 1, so callers must pass them in that order.
        return TrialCampaignViewModel(
            scope.get<CampaignRepository>(null, null),
            scope.get<AdvanceRemoteConfig>(null, null),
            scope.get<Prefs>(null, null),
            scope.get<TrialCampaignManagement>(null, null),
            params.elementAt<String>(0, String::class),
            params.elementAt<String>(1, String::class),
        )
    }
}

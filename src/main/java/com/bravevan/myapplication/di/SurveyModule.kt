package com.bravevan.myapplication.di

import com.bravevan.myapplication.ui.survey.SurveyViewModel
import com.bravevan.survey.datasource.SurveySibylServiceDataSource
import com.bravevan.survey.repository.SurveyRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The survey: its service, repository and view model (shared by the survey screens through
 * their activity). The Retrofit (on HostSetting) comes from dataModule, the
 * ResourceHandler from dataModule or campaignModule.
 */
val surveyModule = module {
    single { get<Retrofit>().create(SurveySibylServiceDataSource::class.java) }
    single { SurveyRepository(get(), get()) }
    viewModel { SurveyViewModel(get()) }
}

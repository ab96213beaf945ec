package com.bravevan.myapplication.di

import com.bravevan.survey.datasource.SurveySibylServiceDataSource
import com.bravevan.survey.repository.SurveyRepository
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The survey service and its repository. The Retrofit (on HostSetting) comes from dataModule, the
 * ResourceHandler from dataModule or campaignModule.
 */
val surveyModule = module {
    single { get<Retrofit>().create(SurveySibylServiceDataSource::class.java) }
    single { SurveyRepository(get(), get()) }
}

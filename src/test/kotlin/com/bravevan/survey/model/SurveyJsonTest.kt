/*
 * Checks that Moshi with KotlinJsonAdapterFactory throws JsonDataException for a Response whose
 * surveySession carries only currentPage.
 */
package com.bravevan.survey.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Test

class SurveyJsonTest {
    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(Response::class.java)

    @Test(expected = JsonDataException::class)
    fun rejectsASessionWithoutItsRequiredFields() {
        adapter.fromJson("""{"_id":"resp-1","surveySession":{"currentPage":"p2"}}""")
    }
}

package com.bravevan.survey.model

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Test

class SurveyJsonTest {
    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(Response::class.java)

    @Test
    fun readsASurveySession() {
        val response = adapter.fromJson(
            """{"_id":"resp-1","surveySession":{"branches":{},"currentPage":"p2","lastActiveDate":"2026-12-01",
               "orders":{"pages":["p1","p2"],"randomQuestions":{},"randomStubs":{}},"sawPages":1,"startedDate":"2026-11-30"}}"""
        )!!
        assertEquals("resp-1", response._id)
        assertEquals("p2", response.surveySession.currentPage)
        assertEquals(listOf("p1", "p2"), response.surveySession.orders.pages)
        assertEquals(1, response.surveySession.sawPages)
    }

    @Test(expected = JsonDataException::class)
    fun rejectsASessionWithoutItsRequiredFields() {
        adapter.fromJson("""{"_id":"resp-1","surveySession":{"currentPage":"p2"}}""")
    }
}

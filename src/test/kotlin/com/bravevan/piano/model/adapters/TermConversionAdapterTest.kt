package com.bravevan.piano.model.adapters

import com.bravevan.piano.domain.piano.RemoteTermConversionError
import com.bravevan.piano.domain.piano.RemoteTermConversionSuccess
import org.junit.Assert.assertEquals
import org.junit.Test

class TermConversionAdapterTest {
    private val adapter = TermConversionAdapter()

    @Test
    fun readsTheConversionsAndTheirAccess() {
        val answer = adapter.fromJson(
            """{"code":0,"ts":1.7E9,"conversions":[{"user_access":{"granted":false},"term":{}},
               {"user_access":{"granted":true}},{}]}"""
        ) as RemoteTermConversionSuccess
        assertEquals(listOf(false, true, null), answer.conversions.map { it.userAccess?.granted })
    }

    @Test
    fun readsASingleConversion() {
        val answer = adapter.fromJson("""{"conversion":{"user_access":{"granted":true}}}""")
        assertEquals(true, (answer as RemoteTermConversionSuccess).conversions.single().userAccess?.granted)
    }

    @Test
    fun readsAnErrorAnswer() {
        val answer = adapter.fromJson("""{"message":"User not found","code":404,"ts":1.7E9}""")
            as RemoteTermConversionError
        assertEquals("User not found", answer.message)
        assertEquals(404.0, answer.code)
    }
}

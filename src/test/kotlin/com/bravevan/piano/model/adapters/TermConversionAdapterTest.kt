/*
 * Checks that TermConversionAdapter reads a single conversion object, not an array, as a success
 * holding one granted conversion.
 */
package com.bravevan.piano.model.adapters

import com.bravevan.piano.domain.piano.RemoteTermConversionSuccess
import org.junit.Assert.assertEquals
import org.junit.Test

class TermConversionAdapterTest {
    private val adapter = TermConversionAdapter()

    @Test
    fun readsASingleConversion() {
        val answer = adapter.fromJson("""{"conversion":{"user_access":{"granted":true}}}""")
        assertEquals(true, (answer as RemoteTermConversionSuccess).conversions.single().userAccess?.granted)
    }
}
